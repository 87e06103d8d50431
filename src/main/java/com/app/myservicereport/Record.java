/*
 * Serializable data holder for one day's entry, passed between activities as an intent extra and
 * saved through DataBase.
 */
package com.app.myservicereport;

import java.io.Serializable;

public class Record implements Serializable 
{
	public String Id;
	public int Year;
	public String Month;
	public int Day;
	public int Hours;
	public int Minutes;
	public int Placements;
	public int VideoShowings;
	public int ReturnVisits;
	public int BibleStudies;
	public String LastEditedTime;
}
