/*
 * Lists one service year, September to August, as monthly totals, lets the user step between
 * years, and opens a yearly summary. fromYear and toYear hold the range on screen. goPreviousYear
 * and goNextYear shift both ends by one year and call updateAdapter. updateAdapter reads each
 * month's records from DataBase, sums them into one Record per month with minutes carried into
 * hours, and builds a new adapter for the list; onResume calls it as well. The report button adds
 * up the monthly Records, stores the year range in the "Account" preferences and starts
 * YearReportActivity with the total as an extra.
 */
package com.app.myservicereport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;

public class YearActivity extends Activity {
	
	private DataBase db;
	/**
	 * Filled by updateAdapter, read row by row by DataAdapter and summed by showYearlyReport. It
	 * holds only months that have records, in September to August order.
	 */
	private ArrayList<Record> list = new ArrayList<Record>();
	private ListView list_records;
	private Button button_report;
	
	private ImageButton button_previous, button_next;
	private Button button_year;
	/**
	 * fromYear and toYear always differ by one once goNextYear or goPreviousYear has run.
	 */
	private int fromYear, toYear;
	private Calendar calendar;
	private SharedPreferences preference;
	
	private AdView adView;
	private LinearLayout ad_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_year);
		
		button_previous = (ImageButton) findViewById(R.id.button_previous);
		button_previous.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goPreviousYear();
			}
		});
		
		button_year = (Button) findViewById(R.id.button_year);
		button_year.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		button_next = (ImageButton) findViewById(R.id.button_next);
		button_next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goNextYear();
			}
		});
		
		list_records = (ListView) findViewById(R.id.list_records);
		list_records.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
			}
		});
		
		
		button_report = (Button) findViewById(R.id.button_report);
		button_report.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The list is empty only when no month of the shown year had records, because
				// updateAdapter adds a month only when its records exist.
				if(list.size() == 0) {
					showToast("No Records Found!");
					
				} else {
					showYearlyReport();
				}
			}
		});
		
		// YearReportActivity opens the same "Account" preferences to read the year range and the
		// name.
		preference = getSharedPreferences("Account", MODE_PRIVATE);
		
		// Both ends start at the year the current service year began (the year before, from
		// January to August), so the goNextYear call below turns 2024 into the range 2024 - 2025.
		calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based with SEPTEMBER as 8, so January through August (0 to 7)
		// belong to the service year that began the year before; March 2025 gives 2024.
		if(calendar.get(Calendar.MONTH) < Calendar.SEPTEMBER)
			year--;
		toYear = year;
		fromYear = year;
		
		// This sets the button text and fills the list. onResume then calls updateAdapter again,
		// so on first start the list is built twice.
		goNextYear();
		
		// banner
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		ad_layout = (LinearLayout) findViewById(R.id.banner);
		ad_layout.addView(adView);
		
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
	private void goPreviousYear() {
		
		// Shifts the range one year back: from 2024 - 2025, toYear becomes 2024 and fromYear
		// becomes 2023.
		toYear = fromYear;
		fromYear = toYear-1;
		
		button_year.setText(fromYear + " - " + toYear);
		
		updateAdapter();
	}
	
	private void goNextYear() {
		
		// Shifts the range one year forward: from 2024 - 2025, fromYear becomes 2025 and toYear
		// becomes 2026.
		fromYear = toYear;
		toYear = fromYear+1;
		
		button_year.setText(fromYear + " - " + toYear);
		
		updateAdapter();
	}
	
	public void showToast(final String msg) {
		
		// Posting to the UI thread lets this be called from any thread. The message is shown in
		// the toast_custom layout instead of the default toast view.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				Toast toast = Toast.makeText(YearActivity.this, msg, Toast.LENGTH_LONG);
				View toastView = LayoutInflater.from(YearActivity.this).inflate(R.layout.toast_custom, null);
				TextView text = (TextView) toastView.findViewById(R.id.icon_text);
				text.setText(msg);
				toast.setView(toastView);
				toast.show();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		updateAdapter();
	}
	
	// Service year runs from September of fromYear to August of toYear
	private void updateAdapter() {
		
		// Clearing first stops months of the previously shown year from staying in the list.
		list.clear();
		String[] fromMonth = new String[] { "September", "October", "November", "December"};
		String[] toMonth = new String[] { "January", "February", "March", "April", "May", "June", "July", "August"};
		// Opens a new DataBase connection on every call. It is closed after both month loops and
		// before the adapter is set.
		db = new DataBase(YearActivity.this);
		db.openDB();
		ArrayList<Record> report_arr = new ArrayList<Record>();
		
		for (String month : fromMonth) {
			
			// Records are looked up by the English month name and the year as a string, and the
			// result is used without a null check.
			ArrayList<Record> records = db.getRecords(month, fromYear + "");
			
			// Months without records are skipped, so the list has no zero rows.
			if(records.size() > 0) {
				
				Record report = new Record();
				
				report.Month = month;
				report.Year = fromYear;
				
				for (Record record : records) {
					report.Hours += record.Hours;
					report.Minutes += record.Minutes;
					report.Placements += record.Placements;
					report.VideoShowings += record.VideoShowings;
					report.ReturnVisits += record.ReturnVisits;
					report.BibleStudies += record.BibleStudies;
				}
				
				// Carries whole hours out of the summed minutes: 45 plus 50 minutes gives 95, so
				// Hours rises by 1 and Minutes becomes 35. Sums below 60 are left unchanged.
				int minutes = report.Minutes;
				if(minutes >= 60) {
					report.Hours += minutes / 60;
					report.Minutes = minutes % 60;
				}
				
				list.add(report);
			}
		}
		
		// Second half of the service year: January to August, counted under toYear.
		for (String month : toMonth) {
			
			ArrayList<Record> records = db.getRecords(month, toYear + "");
			
			if(records.size() > 0) {
				
				Record report = new Record();
				
				report.Month = month;
				report.Year = toYear;
				
				for (Record record : records) {
					report.Hours += record.Hours;
					report.Minutes += record.Minutes;
					report.Placements += record.Placements;
					report.VideoShowings += record.VideoShowings;
					report.ReturnVisits += record.ReturnVisits;
					report.BibleStudies += record.BibleStudies;
				}
				
				int minutes = report.Minutes;
				if(minutes >= 60) {
					report.Hours += minutes / 60;
					report.Minutes = minutes % 60;
				}
				
				list.add(report);
			}
		}
		
		db.closeDB();
		
		// A new adapter over the refilled list makes the ListView redraw all rows.
		list_records.setAdapter(new DataAdapter(this));
	}
	
	private void showYearlyReport() {
		
		// Each monthly Record already has under 60 minutes, but their sum can exceed 60, so the
		// carry is done again: twelve months of 30 minutes give 360, which becomes 6 more hours
		// and 0 minutes.
		Record finalReport = new Record();

		for (Record report : list) {
			
			finalReport.Hours += report.Hours;
			finalReport.Minutes += report.Minutes;
			finalReport.Placements += report.Placements;
			finalReport.VideoShowings += report.VideoShowings;
			finalReport.ReturnVisits += report.ReturnVisits;
			finalReport.BibleStudies += report.BibleStudies;
		}
		
		int minutes = finalReport.Minutes;
		if(minutes >= 60) {
			finalReport.Hours += minutes / 60;
			finalReport.Minutes = minutes % 60;
		}
		
		
		// YearReportActivity reads these keys to show the range. Each commit writes synchronously
		// before the next edit starts.
		preference.edit().putInt("FromYear", fromYear).commit();
		preference.edit().putInt("ToYear", toYear).commit();
		preference.edit().putString("Year", fromYear + " - " + toYear).commit();
		
		Intent i = new Intent(this, YearReportActivity.class);
		// YearReportActivity reads the total back with getSerializableExtra under the same
		// "YearlyRecord" key.
		i.putExtra("YearlyRecord", finalReport);
		startActivity(i);
	}

	/**
	 * Reads the outer list directly, so its row count and contents follow whatever updateAdapter
	 * last put there.
	 */
	public class DataAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public DataAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself. getView takes the Record straight from list.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated and their views looked up only when no recycled row is given. A
			// recycled row brings its ViewHolder back through its tag.
			if (convertView == null) {
				
				holder = new ViewHolder();
				
				convertView = inflater.inflate(R.layout.list_item_new, null);

				holder.field_date = (TextView) convertView.findViewById(R.id.field_date);
				holder.field_hours = (TextView) convertView.findViewById(R.id.field_hours);
				holder.field_minutes = (TextView) convertView.findViewById(R.id.field_minutes);
				holder.field_placements = (TextView) convertView.findViewById(R.id.field_placements);
				holder.field_video_showings = (TextView) convertView.findViewById(R.id.field_videos);
				holder.field_return_visits = (TextView) convertView.findViewById(R.id.field_visits);
				holder.field_bible_studies = (TextView) convertView.findViewById(R.id.field_studies);
				
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			Record record = list.get(position);
			holder.field_date.setText(record.Month + " " + record.Year);
			holder.field_hours.setText(record.Hours + "");
			holder.field_minutes.setText(record.Minutes + "");
			holder.field_placements.setText(record.Placements + "");
			holder.field_video_showings.setText(record.VideoShowings + "");
			holder.field_return_visits.setText(record.ReturnVisits + "");
			holder.field_bible_studies.setText(record.BibleStudies + "");

			return convertView;
		}
	}

	/**
	 * Caches the text views of one list row so getView skips findViewById on reused rows.
	 */
	static class ViewHolder {
		
		TextView field_date, field_hours, field_minutes, field_placements, field_video_showings, field_return_visits, field_bible_studies;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Releases the banner created in onCreate.
		if(adView != null) {
			adView.destroy();
		}
	}
}
