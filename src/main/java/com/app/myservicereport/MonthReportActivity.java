/*
 * Shows one month's service totals, summed from the stored records for the month and year held in
 * the "Account" preferences, and compares the hours with a goal from the same preferences.
 * onCreate reads the month and year, loads that month's records through DataBase, then calls
 * generateReport and then setPendingHour. That order matters because setPendingHour parses the
 * hour total that generateReport writes into field_hours. The share button calls sendReport, which
 * renders the report layout to a bitmap through getBitmapFromView, writes it as a JPEG to external
 * storage and hands the file to a send chooser.
 */
package com.app.myservicereport;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class MonthReportActivity extends Activity 
{
	
	//Layout Fields
	private LinearLayout layout;
	private LinearLayout ad_layout;
	private TextView field_name;
	private TextView field_month;
	private TextView field_hours;
	private TextView field_minutes;
	private TextView field_placements;
	private TextView field_videos;
	private TextView field_visits;
	private TextView field_studies;
	private TextView field_pending_hour;
	private TextView field_goal_hour;
	private Button   button_send;
	private Button   button_sms;
	private SharedPreferences preference;
	
	/**
	 * Month name and year read from the "Account" preferences; together they select which records
	 * are loaded and label the report heading.
	 */
	private String selectedMonth;
	private int selectedYear;
	
	/**
	 * Holds the records of the selected month once onCreate replaces this empty list with the
	 * database query result.
	 */
	private ArrayList<Record> list = new ArrayList<Record>();
	private DataBase db;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.month_report);
		
		layout        = (LinearLayout) findViewById(R.id.layout);
		field_name    = (TextView) findViewById(R.id.field_name);
		field_month   = (TextView) findViewById(R.id.field_month);
		field_hours   = (TextView) findViewById(R.id.field_hours);
		field_minutes = (TextView) findViewById(R.id.field_minutes);
		field_placements = (TextView) findViewById(R.id.field_placements);
		field_videos  = (TextView) findViewById(R.id.field_videos);
		field_visits  = (TextView) findViewById(R.id.field_visits);
		field_studies = (TextView) findViewById(R.id.field_studies);
		
		field_goal_hour = (TextView) findViewById(R.id.field_goal_hour);
		field_pending_hour = (TextView) findViewById(R.id.field_pending_hour);
		
		
		button_send = (Button) findViewById(R.id.button_share);
		button_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendReport();
			}
		});
		
		button_sms = (Button) findViewById(R.id.button_sms);
		button_sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		// The "Account" preferences are also used by RecordActivity and SettingsActivity; the
		// month, year, name and goal hours shown here all come from them.
		preference    = getSharedPreferences("Account",Activity.MODE_PRIVATE);
		selectedMonth = preference.getString("Month", "");
		selectedYear  = preference.getInt("Year", 0);
		
		db = new DataBase(this);
		db.openDB();
		// The year is passed as its decimal text, built by string concatenation of the stored int.
		list = db.getRecords(selectedMonth, ""+selectedYear);
		db.closeDB();
		
		if(list.size()==0){
			//activity could not be initiated. end it now
			showToast("No Report Found!");
			finish();
		}
		
		field_name.setText("Name: "+preference.getString("Name", ""));
		field_month.setText("Month: "+selectedMonth+" "+selectedYear);
				
		//generate the final report and set it to text fields
		generateReport();
		
		// Must run after generateReport, because it reads the hour total back from field_hours.
		setPendingHour();
		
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
	 * Reads the goal from the "GoalHr" string preference and the displayed whole-hour total. A
	 * goal of zero or less clears both labels. Otherwise it shows the goal and either "Goal
	 * Reached" in green or the remaining hours in red; for example, a goal of 70 with 52 hours
	 * gives "Pending Hrs: 18".
	 */
	private void setPendingHour() {
		
		String gh = preference.getString("GoalHr", "0");
		int goal_hour = Integer.parseInt(gh);

		if(goal_hour <= 0){
			field_goal_hour.setText("");
			field_goal_hour.setTextColor(0xFF007399);
			field_pending_hour.setText("");
			field_pending_hour.setTextColor(0xFF007399);
		}
		else{
			// Only whole hours are compared; leftover minutes are ignored, though generateReport
			// has already carried each full 60 minutes into the hours.
			String h = field_hours.getText().toString();
			int hour = Integer.parseInt(h);
			
			if(hour>=goal_hour){
				field_goal_hour.setText("Goal Hrs: "+goal_hour);
				field_goal_hour.setTextColor(0xFF007399);
				field_pending_hour.setText("Goal Reached");
				field_pending_hour.setTextColor(0xFF008000);
			}
			else{
				int pending_hour = goal_hour - hour;
				field_goal_hour.setText("Goal Hrs: "+goal_hour);
				field_goal_hour.setTextColor(0xFF007399);
				field_pending_hour.setText("Pending Hrs: "+pending_hour);
				field_pending_hour.setTextColor(0xFFE60000);
			}
		}
	}

	private void sendReport() 
	{
		// Uses the layout's current on-screen width and height, so the image covers exactly the
		// visible report area.
		Bitmap bitmap = getBitmapFromView(layout, layout.getWidth(), layout.getHeight());
		
		File root = Environment.getExternalStorageDirectory();
		if(root!=null)
		{
			FileOutputStream out = null;
			try {
				// A fixed file name, so each share overwrites the previous image.
				File file = new File(root,"MyFieldReport.jpg");
				out = new FileOutputStream(file);
				// JPEG at quality 90; JPEG has no alpha, which is why getBitmapFromView paints an
				// opaque background first.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
				
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "My Service Report");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hello Brother! "
						+ "Here is My Service Report.");
				emailIntent.setType("image/jpeg"); 		
				// The image is attached by a file URI pointing at the file just written.
				emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				startActivity(Intent.createChooser(emailIntent, "Send Service Report"));
				
			} catch (Exception e) {
				e.printStackTrace();
				showToast("Error: "+e.getMessage());
			} finally {
				// Closes the file on the error path too; a second close after success does nothing.
				try {
					if(out != null)
						out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else
			showToast("No SD Card Found.");
	}
	
	/**
	 * Draws the view's background onto the new ARGB_8888 bitmap, or plain white when it has none,
	 * and then draws the view itself on top, so the result shows the view over an opaque backdrop.
	 */
	public Bitmap getBitmapFromView(View view, int totalWidth, int totalHeight) 
	{
Log.e("Report W x H", totalWidth+" "+totalHeight);
	    Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth, totalHeight,Bitmap.Config.ARGB_8888);
	   
	    Canvas canvas = new Canvas(returnedBitmap);
	    
	    Drawable bgDrawable =view.getBackground();
	    
	    if (bgDrawable!=null) 
	        bgDrawable.draw(canvas);
	    else 
	        canvas.drawColor(Color.WHITE);
	    
	    view.draw(canvas);
	    return returnedBitmap;
	}

	/**
	 * Sums each count field over all loaded records into a fresh Record, whose int fields start at
	 * 0. Minutes are then normalised: for example, 40, 50 and 35 minutes total 125, which adds 2
	 * hours and leaves 5 minutes.
	 */
	private void generateReport() {
		
		Record finalReport = new Record();
		for(Record r : list){
			finalReport.Hours += r.Hours;
			finalReport.Minutes += r.Minutes;
			finalReport.Placements += r.Placements;
			finalReport.VideoShowings += r.VideoShowings;
			finalReport.ReturnVisits += r.ReturnVisits;
			finalReport.BibleStudies += r.BibleStudies;
		}
		
		int minutes = finalReport.Minutes;
		// Totals under 60 have nothing to carry and are shown as they are.
		if(minutes>=60){
			finalReport.Hours += minutes/60;
			finalReport.Minutes = minutes%60;
		}
		
		field_hours.setText(""+finalReport.Hours);
		field_minutes.setText(""+finalReport.Minutes);
		field_placements.setText(""+finalReport.Placements);
		field_videos.setText(""+finalReport.VideoShowings);
		field_visits.setText(""+finalReport.ReturnVisits);
		field_studies.setText(""+finalReport.BibleStudies);
	}
	
	/**
	 * Posts to the UI thread through runOnUiThread, so it can be called from any thread; it swaps
	 * the default toast view for the toast_custom layout, whose icon_text shows the message.
	 */
	public void showToast(final String msg) {
		 runOnUiThread(new Runnable() {
             public void run() {
            	 Toast toast = Toast.makeText(MonthReportActivity.this, msg, Toast.LENGTH_LONG);
            	 View view = LayoutInflater.from(MonthReportActivity.this)
							.inflate(R.layout.toast_custom, null);
            	 TextView text = (TextView)view.findViewById(R.id.icon_text);
            	 text.setText(msg);
            	 toast.setView(view);
            	 toast.show();
             }
		 });	
	}
	
	
	/**
	 * Releases the banner ad created in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null)
			adView.destroy();
	}
}
