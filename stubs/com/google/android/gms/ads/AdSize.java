/*
 * Stand-in for the ad service's banner size, which is not rebuilt here.
 */
package com.google.android.gms.ads;

public class AdSize {
	/**
	 * Holds no size, unlike the library's 320 by 50 banner.
	 */
	public static final AdSize BANNER = new AdSize();
}
