/*
 * Static helpers shared by the activities: a network check, a custom-layout toast posted to the UI
 * thread, and an integer-parse test, plus fixed strings read for ad setup.
 */
package com.app.myservicereport;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class AppContext {
	public static String NETWORK_MSG="Check Internet Connection";

	public static final String AD_UNIT_ID="YOUR_AD_UNIT_ID";
	public static final String App_ID="YOUR_APP_ID";
	
	/**
	 * True only when an active network exists and reports connected or connecting; with no active
	 * network the info is null and the result is false.
	 */
	public static boolean checkConnection(Context context) {
		boolean isConnected=false;
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info != null) {
			if (info.isConnectedOrConnecting()) {
				isConnected=true;
			}
		}
		return isConnected;
	}
	
	public static void showToast(final Activity activty, final String msg) {
		activty.runOnUiThread(new Runnable() {
	        public void run() {
	    		Toast toast = Toast.makeText(activty, msg, Toast.LENGTH_LONG);
				View layout = LayoutInflater.from(activty).inflate(R.layout.toast_custom, null);
				TextView textview = (TextView) layout.findViewById(R.id.icon_text);
				textview.setText(msg);
				toast.setView(layout);
				toast.show();    			
	        }
		});
	}
	
	/**
	 * Returns false whenever parseInt throws, so null, "", "12a" and out-of-int-range text such as
	 * "9999999999" all give false, while "-5" gives true.
	 */
	public static boolean isNumber(String data) {
		boolean isNum=false;
		try {
			Integer.parseInt(data);
			isNum=true;
		} catch (Exception e) {
		}
		return isNum;
	}
}
