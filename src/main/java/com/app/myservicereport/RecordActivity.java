/*
 * Form for entering or editing one day's record for the month and year held in the "Account"
 * preferences. When the launching intent carries a "Record" extra, its values fill the fields and
 * that same object is overwritten on save; otherwise a new Record is created at save time. The day
 * is picked from a 1–31 dialog that writes onto button_day, and the save handler parses that
 * label. It then writes through DataBase and closes the activity on success.
 */
package com.app.myservicereport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class RecordActivity extends Activity 
{
	private Button button_day;
	private TextView field_date;
	private EditText field_hours;
	private EditText field_minutes;
	private EditText field_placements;
	private EditText field_videos;
	private EditText field_visits;
	private EditText field_studies;
	private Button button_save;
	private LinearLayout ad_layout;
	
	private SharedPreferences preference;
	private String selectedMonth;
	private int selectedYear;
	/**
	 * Record being edited, taken from the "Record" intent extra, or null for a new entry until the
	 * save handler creates one.
	 */
	private Record record;
	
    private DataBase db;
    private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_record);
		
		button_day = (Button) findViewById(R.id.button_day);
		button_day.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				showDialog();
			}
		});
		
		field_date		 = (TextView) findViewById(R.id.field_date);
		field_hours      = (EditText) findViewById(R.id.field_hours);
		field_minutes    = (EditText) findViewById(R.id.field_minutes);
		field_placements = (EditText) findViewById(R.id.field_placements);
		field_videos     = (EditText) findViewById(R.id.field_videos);
		field_visits     = (EditText) findViewById(R.id.field_visits);
		field_studies    = (EditText) findViewById(R.id.field_studies);
		
		button_save      = (Button) findViewById(R.id.button_save);
		button_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// The day is read back from the button's label; getNumber turns any non-numeric
				// label into 0, which blocks the save.
				String day = button_day.getText().toString().trim();
				
				if(getNumber(day)==0)
					showToast("Enter Valid Date");
				else
				{
					String hours = field_hours.getText().toString().trim();
					String minutes = field_minutes.getText().toString().trim();
					String placements = field_placements.getText().toString().trim();
					String videos = field_videos.getText().toString().trim();
					String visits = field_visits.getText().toString().trim();
					String studies = field_studies.getText().toString().trim();
					boolean isSuccess = false;
					
					// An edit saves a new row, then deletes the old one only once the save succeeded.
					if(record==null)
						record = new Record();
					
					record.Day = getNumber(day);
					record.Month = selectedMonth;
					record.Year = selectedYear;
					// Blank or non-numeric fields become 0 through getNumber, so an empty field is
					// saved as zero rather than rejected.
					record.Hours = getNumber(hours);
					record.Minutes = getNumber(minutes);
					record.Placements = getNumber(placements);
					record.VideoShowings = getNumber(videos);
					record.ReturnVisits = getNumber(visits);
					record.BibleStudies = getNumber(studies);
					
					// The database is opened only around the save and delete, and is closed
					// straight afterwards.
					db.openDB();
					isSuccess = db.saveRecord(record);
					if(isSuccess && record.Id != null)
						db.deleteRecord(record.Id);
					db.closeDB();
					
					if(isSuccess) {
						showToast("Successfully Saved!!!");
						finish();
					}
					else
						showToast("Failed to Save Records");
				}
			}
		});
		
		preference = getSharedPreferences("Account",Activity.MODE_PRIVATE);
		selectedMonth = preference.getString("Month", "");
		selectedYear = preference.getInt("Year", 0);
		
		field_date.setText(selectedMonth+" "+selectedYear);
		
		db = new DataBase(this);
		// getSerializableExtra returns null when no "Record" extra was sent, which puts the form
		// in new-entry mode.
		record = (Record) getIntent().getSerializableExtra("Record");
		
		// Prefills every field from the record being edited, so the day and counts can be changed
		// before saving again.
		if(record!=null){
			button_day.setText(""+record.Day);
			field_hours.setText(""+record.Hours);
			field_minutes.setText(""+record.Minutes);
			field_placements.setText(""+record.Placements);
			field_videos.setText(""+record.VideoShowings);
			field_visits.setText(""+record.ReturnVisits);
			field_studies.setText(""+record.BibleStudies);
		}
		
		//Ad Settings
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		ad_layout = (LinearLayout) findViewById(R.id.banner);
		ad_layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	/**
	 * Parses an int and logs any parse failure, returning 0 instead; for example, "7" gives 7,
	 * while "", "7.5" or a value beyond int range gives 0.
	 */
	private int getNumber(String s) {
		
		int result=0;
		try {
			result = Integer.parseInt(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void showToast(final String msg) {
		 runOnUiThread(new Runnable() {
             public void run() {
            	 Toast toast = Toast.makeText(RecordActivity.this, msg, Toast.LENGTH_LONG);
            	 View view = LayoutInflater.from(RecordActivity.this)
							.inflate(R.layout.toast_custom, null);
            	 TextView text = (TextView)view.findViewById(R.id.icon_text);
            	 text.setText(msg);
            	 toast.setView(view);
            	 toast.show();
             }
		 });	
	}
	
	/**
	 * Always offers days 1 to 31, whatever the month, under a title showing the selected month and
	 * year.
	 */
	public void showDialog(){
		final String[] days_arr = {"1","2","3","4","5","6","7","8","9","10","11","12",
				"13","14","15","16","17","18","19","20","21","22","23","24","25","26",
				"27","28","29","30","31"};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(selectedMonth+" "+selectedYear)
	           .setItems(days_arr, new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int which) {
	            	   // The list index is zero-based, so tapping the first entry (index 0) sets
	            	   // the label to "1".
	            	   button_day.setText(days_arr[which]);
	               }
	           });
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null)
			adView.destroy();
	}
}
