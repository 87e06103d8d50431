/*
 * Keeps service-report entries in one SQLite table and offers insert, delete-by-id and month/year
 * query operations over it. Callers must call openDB before any record method, because those
 * methods use the db field it sets, and call closeDB afterwards. Rows map one-to-one onto Record
 * fields, with Month stored as text and the counts as integers.
 */
package com.app.myservicereport;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.ArrayList;

public class DataBase extends SQLiteOpenHelper {
	interface Table {
		String REPORT="Report";
	}
	
	interface RecordColumns {
		String DAY="Day";
		String MONTH="Month";
		String YEAR="Year";
		String HOURS="Hours";
		String MINUTES="Minutes";
		String PLACEMENTS="Placements";
		String VIDEO_SHOWINGS="VideoShowings";
		String RETURN_VISITS="ReturnVisits";
		String BIBLE_STUDIES="BibleStudies";
		String LastEditedTime="LastEditedTime";
	}

	private static final int SCHEMA_VERSION=3;
	private static final String DATABASE_NAME="month_report.db";
	
    private SQLiteDatabase db;
    private Context mContext;

	public DataBase(Context context) {
		super(context, DATABASE_NAME, null, SCHEMA_VERSION);
		mContext = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Month is TEXT, so queries match the month name exactly as callers pass it;
		// LastEditedTime is TEXT holding epoch milliseconds.
		String SQL= "CREATE TABLE " + Table.REPORT + " ("
			 +	BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			 +	RecordColumns.DAY + " INTEGER,"
			 + 	RecordColumns.MONTH + " TEXT,"
			 + 	RecordColumns.YEAR + " INTEGER,"
			 + 	RecordColumns.HOURS + " INTEGER,"
			 + 	RecordColumns.MINUTES + " INTEGER,"
			 + 	RecordColumns.PLACEMENTS + " INTEGER,"
			 + 	RecordColumns.VIDEO_SHOWINGS + " INTEGER,"
			 + 	RecordColumns.RETURN_VISITS + " INTEGER,"
			 + 	RecordColumns.BIBLE_STUDIES + " INTEGER,"
			 + 	RecordColumns.LastEditedTime + " TEXT)";
		db.execSQL(SQL);	
	}

	/**
	 * Any version change drops the Report table and recreates it empty, so all stored rows are
	 * discarded on upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String SQL= "DROP TABLE IF EXISTS " + Table.REPORT;
		db.execSQL(SQL);	
		onCreate(db);
	}
	
    public void openDB() {
        db = this.getWritableDatabase();
    }

    /**
     * Closes the helper and then the handle from openDB; a later record call needs openDB again.
     */
    public void closeDB() {
        super.close(); 
        db.close();
    }
	
	/**
	 * LastEditedTime is stamped with the current time rather than taken from the Record; insert
	 * returns -1 on failure, which becomes false.
	 */
	public boolean saveRecord(Record record) {
		boolean isSave=false;
		ContentValues values=new ContentValues();
		values.put(RecordColumns.DAY, record.Day);
		values.put(RecordColumns.MONTH, record.Month);
		values.put(RecordColumns.YEAR, record.Year);
		values.put(RecordColumns.HOURS, record.Hours);
		values.put(RecordColumns.MINUTES, record.Minutes);
		values.put(RecordColumns.PLACEMENTS, record.Placements);
		values.put(RecordColumns.VIDEO_SHOWINGS, record.VideoShowings);
		values.put(RecordColumns.RETURN_VISITS, record.ReturnVisits);
		values.put(RecordColumns.BIBLE_STUDIES, record.BibleStudies);
		values.put(RecordColumns.LastEditedTime,""+System.currentTimeMillis());
		long id= db.insert(Table.REPORT, null,values);
		if(id!=-1) {
			isSave=true;
		}
		return isSave;
	}	
	
	public boolean deleteRecord(String Id) {
		boolean isDeleted=false;
		// True when at least one row had the given _ID; an unknown id deletes nothing and returns
		// false.
		long rows=db.delete(Table.REPORT, BaseColumns._ID +"=?", new String[] {String.valueOf(Id)});
		if(rows!=0) {
			isDeleted=true;
		}
		return isDeleted;
	}
	
	public ArrayList<Record> getRecords(String Month,String Year) {
		ArrayList<Record> list=new ArrayList<Record>();
		// Both values are bound as strings; because Year is an INTEGER column, SQLite applies
		// numeric affinity to the bound text before comparing, so a year passed as text still
		// matches.
		Cursor cur = db.query(Table.REPORT, null, RecordColumns.MONTH+"=?"+" AND "+RecordColumns.YEAR+"=?", new String[] {String.valueOf(Month), String.valueOf(Year)}, null, null, null);		
		if(cur!=null) {
			Log.v("Record Size ",""+cur.getCount());
			// An empty result leaves moveToFirst false and returns an empty list, not null.
			if(cur.moveToFirst()) {
				do {
					Record record=new Record();
					record.Id=cur.getString(cur.getColumnIndex(BaseColumns._ID));
					record.Day=cur.getInt(cur.getColumnIndex(RecordColumns.DAY));
					record.Month=cur.getString(cur.getColumnIndex(RecordColumns.MONTH));
					record.Year=cur.getInt(cur.getColumnIndex(RecordColumns.YEAR));
					record.Hours=cur.getInt(cur.getColumnIndex(RecordColumns.HOURS));
					record.Minutes=cur.getInt(cur.getColumnIndex(RecordColumns.MINUTES));
					record.Placements=cur.getInt(cur.getColumnIndex(RecordColumns.PLACEMENTS));

					record.VideoShowings=cur.getInt(cur.getColumnIndex(RecordColumns.VIDEO_SHOWINGS));
					record.ReturnVisits=cur.getInt(cur.getColumnIndex(RecordColumns.RETURN_VISITS));
					record.BibleStudies=cur.getInt(cur.getColumnIndex(RecordColumns.BIBLE_STUDIES));
					record.LastEditedTime = cur.getString(cur.getColumnIndex(RecordColumns.LastEditedTime));
					list.add(record);
				} while(cur.moveToNext());
			}
			cur.close();
		}
		return list;
	}
}
