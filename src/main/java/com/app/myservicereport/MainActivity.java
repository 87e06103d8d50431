/*
 * Start screen with a twelve-month grid, a year selector and a name field, plus settings,
 * year-view and banner-ad setup. It writes the "Account" preferences that ListActivity and
 * GoalDialog read: each month tap saves the name, the full month name and the displayed year, then
 * opens ListActivity. The previous and next buttons change the year only in memory, and it reaches
 * preferences on the next month tap. The name is saved on pause, on month tap and on destroy, and
 * reloaded on every resume.
 */
package com.app.myservicereport;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

public class MainActivity extends Activity implements View.OnClickListener {
	private AdView adView;
	private LinearLayout ad_layout;
	private ImageButton button_settings,button_previous,button_next;
	private TextView field_jan,field_feb,field_mar,field_apr,field_may,field_jun,field_july;
	private TextView field_aug,field_sep,field_oct,field_nov,field_dec;
	private Button button_year;
	private EditText field_name;
	private SharedPreferences preferences;
	
	private Calendar calendar;
	private int currentYear;
	/**
	 * Indexed by the 0-11 tags set on the month views, so tag 2 maps to "March"; ListActivity
	 * queries records by this exact name.
	 */
	private String month_of_year[]={"January","February","March","April","May","June",
			"July","August","September","October","November","December"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		button_settings=(ImageButton)findViewById(R.id.button_settings);
		button_settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainActivity.this, SettingsActivity.class);
				startActivity(intent);
			}
		});
		field_name=(EditText)findViewById(R.id.field_name);
		button_previous=(ImageButton)findViewById(R.id.button_previous);
		button_previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goPreviousYear();
			}
		});
		button_year=(Button)findViewById(R.id.button_year);
		button_year.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainActivity.this, YearActivity.class);
				startActivity(intent);				
			}
		});
		button_next=(ImageButton)findViewById(R.id.button_next);
		button_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goNextYear();
			}
		});
		field_jan=(TextView)findViewById(R.id.field_jan);
		// Tags equal Calendar month numbers, January 0 through December 11, and onClick uses them
		// as array indexes.
		field_jan.setTag(0);
		field_jan.setOnClickListener(this);
		field_feb=(TextView)findViewById(R.id.field_feb);
		field_feb.setOnClickListener(this);
		field_feb.setTag(1);
		field_mar=(TextView)findViewById(R.id.field_mar);
		field_mar.setOnClickListener(this);
		field_mar.setTag(2);
		field_apr=(TextView)findViewById(R.id.field_apr);
		field_apr.setOnClickListener(this);
		field_apr.setTag(3);
		field_may=(TextView)findViewById(R.id.field_may);
		field_may.setOnClickListener(this);
		field_may.setTag(4);
		field_jun=(TextView)findViewById(R.id.field_jun);
		field_jun.setOnClickListener(this);
		field_jun.setTag(5);
		field_july=(TextView)findViewById(R.id.field_jul);
		field_july.setOnClickListener(this);
		field_july.setTag(6);
		field_aug=(TextView)findViewById(R.id.field_aug);
		field_aug.setOnClickListener(this);
		field_aug.setTag(7);
		field_sep=(TextView)findViewById(R.id.field_sep);
		field_sep.setOnClickListener(this);
		field_sep.setTag(8);
		field_oct=(TextView)findViewById(R.id.field_oct);
		field_oct.setOnClickListener(this);
		field_oct.setTag(9);
		field_nov=(TextView)findViewById(R.id.field_nov);
		field_nov.setOnClickListener(this);
		field_nov.setTag(10);
		field_dec=(TextView)findViewById(R.id.field_dec);
		field_dec.setOnClickListener(this);
		field_dec.setTag(11);
		
		preferences=getSharedPreferences("Account", MODE_PRIVATE);
		// Get Current Year
		calendar=Calendar.getInstance();
		// currentYear starts at the device's current year and is saved at once, so preferences
		// hold a year even before any month is tapped.
		currentYear=calendar.get(Calendar.YEAR);
		button_year.setText(""+currentYear);
		saveYear(currentYear);
		// Highlight current Month
		highlightCurrentMonth();

		// Admob Banner Ad
		adView = new AdView(this);
		// The banner uses AppContext.AD_UNIT_ID, is added into the banner layout, and is destroyed
		// in onDestroy.
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AppContext.AD_UNIT_ID);
		ad_layout = (LinearLayout) findViewById(R.id.banner);
		ad_layout.addView(adView);
		// Start loading the ad.
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	}
	
	private void goPreviousYear() {
		// Changes only the shown year; nothing is saved until a month is tapped.
		--currentYear;
		button_year.setText(""+currentYear);
	}	
	
	private void goNextYear() {
		++currentYear;
		button_year.setText(""+currentYear);
	}	
	
	/**
	 * Colours the cell of the calendar's current month regardless of the year shown, since the
	 * year buttons never move calendar.
	 */
	private void highlightCurrentMonth() {
		// calendar is set in onCreate before this runs, so the null branch only matters if it is
		// called earlier.
		if(calendar==null) {
			calendar=Calendar.getInstance(); // Create Calendar instance			
		}
		int month = calendar.get(Calendar.MONTH); // Get Current Month
		if (month == Calendar.JANUARY) {
			field_jan.setBackgroundColor(0xFFFF9900);
		}
		else if (month == Calendar.FEBRUARY) {
			field_feb.setBackgroundColor(0xFFFF9900);
		}
		else if (month == Calendar.MARCH) {
			field_mar.setBackgroundColor(0xFFFF9900);
		}
		else if (month == Calendar.APRIL) {
			field_apr.setBackgroundColor(0xFFFF9900);
		}
		else if (month == Calendar.MAY) {
			field_may.setBackgroundColor(0xFFFF9900);
		}
		else if (month == Calendar.JUNE) {
			field_jun.setBackgroundColor(0xFFFF9900);
		}
		else if (month == Calendar.JULY) {
			field_july.setBackgroundColor(0xFFFF9900);
		}
		else if (month == Calendar.AUGUST) {
			field_aug.setBackgroundColor(0xFFFF9900);
		}
		else if (month == Calendar.SEPTEMBER) {
			field_sep.setBackgroundColor(0xFFFF9900);
		}
		else if (month == Calendar.OCTOBER) {
			field_oct.setBackgroundColor(0xFFFF9900);
		}
		else if (month == Calendar.NOVEMBER) {
			field_nov.setBackgroundColor(0xFFFF9900);
		}
		else if (month == Calendar.DECEMBER) {
			field_dec.setBackgroundColor(0xFFFF9900);
		}
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Any unsaved text in the field is replaced by the stored name, which is blank if none was
		// ever saved.
		field_name.setText(getName());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Saves the typed name before another screen opens, so onResume restores it.
		saveName();
	}
	
	/**
	 * commit writes synchronously, so the value is stored before the next screen reads
	 * preferences.
	 */
	private void saveName() {
		SharedPreferences.Editor edit=preferences.edit();
		edit.putString("Name", field_name.getText().toString());
		edit.commit();		
	}	
	
	private void saveYear(int Year) {
		SharedPreferences.Editor edit=preferences.edit();
		edit.putInt("Year", Year);
		edit.commit();		
	}
	
	private void saveMonth(String Month) {
		SharedPreferences.Editor edit=preferences.edit();
		edit.putString("Month", Month);
		edit.commit();		
	}
	
	private String getName() {
		return preferences.getString("Name", "");
	}

	private int getYear() {
		int year=0;
		if(calendar!=null) {
			year=calendar.get(Calendar.YEAR);
		}
		return preferences.getInt("Year", year);
	}	
	
	@Override
	public void onClick(View v) {
		// Name, month and year are all committed before startActivity, so ListActivity's onCreate
		// reads the values for this tap; for example, tag 3 stores "April" with whatever year the
		// selector shows.
		saveName();
		// Every view registered with this listener has an Integer tag from 0 to 11 set in
		// onCreate, so the cast and the array index stay in range.
		Integer index=(Integer)v.getTag();
		String month=month_of_year[index];
		saveMonth(month);
		saveYear(currentYear);
		Intent intent=new Intent(this, ListActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves the name again on destroy in addition to onPause.
		saveName();
		if (adView != null) {
			adView.destroy();
		}		
	}
}
