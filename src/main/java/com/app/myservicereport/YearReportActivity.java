/*
 * Shows the yearly total Record passed in the "YearlyRecord" extra, with the name and year range
 * from the "Account" preferences. It compares the total hours with twelve times the monthly goal
 * and can share the report layout as a JPEG image. onCreate calls showReport before
 * setPendingHour, because setPendingHour parses the hours text that showReport wrote. sendReport
 * draws the layout into a bitmap, writes it to a file on external storage and offers it through a
 * send chooser.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;

public class YearReportActivity extends Activity {
	
	private LinearLayout layout;
	private TextView field_name, field_year, field_hours, field_minutes, field_placements, field_videos, field_visits, field_studies;
	private TextView field_goal_hour, field_pending_hour;
	private Button button_send, button_sms;
	private SharedPreferences preference;
	
	private AdView adView;
	private LinearLayout ad_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.year_report);
		
		layout = (LinearLayout) findViewById(R.id.layout);
		field_name = (TextView) findViewById(R.id.field_name);
		field_year = (TextView) findViewById(R.id.field_year);
		field_hours = (TextView) findViewById(R.id.field_hours);
		field_minutes = (TextView) findViewById(R.id.field_minutes);
		field_placements = (TextView) findViewById(R.id.field_placements);
		field_videos = (TextView) findViewById(R.id.field_videos);
		field_visits = (TextView) findViewById(R.id.field_visits);
		field_studies = (TextView) findViewById(R.id.field_studies);
		field_goal_hour = (TextView) findViewById(R.id.field_goal_hour);
		field_pending_hour = (TextView) findViewById(R.id.field_pending_hour);
		button_send = (Button) findViewById(R.id.button_share);
		button_send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendReport();
			}
		});
		button_sms = (Button) findViewById(R.id.button_sms);
		button_sms.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		preference = getSharedPreferences("Account", MODE_PRIVATE);
		
		field_name.setText("Name: " + preference.getString("Name", ""));
		// Both years default to 0 when the keys are missing. YearActivity writes them just before
		// starting this screen.
		field_year.setText("Year: Sep " + preference.getInt("FromYear", 0) + " to Aug " + preference.getInt("ToYear", 0));
		
		showReport();
		// Must run after showReport, because it reads the hour total back from field_hours.
		setPendingHour();
		
		// banner
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		ad_layout = (LinearLayout) findViewById(R.id.banner);
		ad_layout.addView(adView);
		
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	// Yearly goal is the monthly goal hours times 12
	private void setPendingHour() {

		// The goal is stored as a string. The default "0" means no goal, which blanks both labels.
		String gh = preference.getString("GoalHr", "0");
		int goal_hour = Integer.parseInt(gh);
		
		if(goal_hour <= 0) {
			
			field_goal_hour.setText("");
			field_goal_hour.setTextColor(0xFF007399);
			
			field_pending_hour.setText("");
			field_pending_hour.setTextColor(0xFF007399);
			
		} else {
			
			String h = field_hours.getText().toString();
			int hour = Integer.parseInt(h);
			
			// Only whole hours are compared and minutes are ignored. With a goal of 30 the yearly
			// target is 360: 300 hours shows 60 pending in red, and 360 or more shows Goal Reached
			// in green.
			if(hour >= (goal_hour * 12)) {
				field_goal_hour.setText("Goal Hrs: " + (goal_hour * 12));
				field_goal_hour.setTextColor(0xFF007399);
				
				field_pending_hour.setText("Goal Reached");
				field_pending_hour.setTextColor(0xFF008000);
				
			} else {
				
				int pending_hour = (goal_hour * 12) - hour;
				field_goal_hour.setText("Goal Hrs: " + (goal_hour * 12));
				field_goal_hour.setTextColor(0xFF007399);
				
				field_pending_hour.setText("Pending Hrs: " + pending_hour);
				field_pending_hour.setTextColor(0xFFE60000);
			}
		}
	}
	
	private void sendReport() {

		// Uses the layout's current size, so the layout must already be measured and drawn when
		// the button is tapped.
		Bitmap bitmap = getBitmapFromView(layout, layout.getWidth(), layout.getHeight());
		FileOutputStream os = null;
		File sdCardDirectory = Environment.getExternalStorageDirectory();
		
		if(sdCardDirectory != null) {
			
			try {
				// A fixed file name, so each send overwrites the image from the previous one.
				File image = new File(sdCardDirectory, "MyFieldReport.jpg");
				os = new FileOutputStream(image);
				// Writes the image as JPEG at quality 90 before the intent refers to the file.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
				os.flush();
				os.close();
				
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);  
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "My Service Report");
				
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hello Brother! This is My Service Report.");
				emailIntent.setType("image/jpeg");
				// Attaches the file just written as a file Uri, with the image/jpeg type set
				// above.
				emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
				
				startActivity(Intent.createChooser(emailIntent , "Send Service Report"));
				
			} catch (Exception e) {
				e.printStackTrace();
				showToast("Error: " + e.getMessage());
			} finally {
				// Closes the file on the error path too; a second close after success does nothing.
				try {
					if(os != null)
						os.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		} else {
			showToast("No SD Card Found.");
		}
	}
	
	/**
	 * Creates an ARGB_8888 bitmap of the given size, paints the view's background, or white when
	 * it has none, and then draws the view over it.
	 */
	public Bitmap getBitmapFromView(View view, int totalWidth, int totalHeight) {
		
        Log.e("Report W x H", totalWidth + " " + totalHeight);
		
		Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(returnedBitmap);
	    Drawable bgDrawable = view.getBackground();
	    
	    if (bgDrawable != null) {
	        bgDrawable.draw(canvas);
	    } else {
	        canvas.drawColor(Color.WHITE);
	    }
	    view.draw(canvas);
	    
	    return returnedBitmap;
	}
	
	private void showReport() {
		
		Intent i = getIntent();
		
		// The key matches the putExtra call in YearActivity.showYearlyReport.
		Record finalReport = (Record) i.getSerializableExtra("YearlyRecord");
		
		// With no extra the screen closes, and the report fields keep their layout text.
		if(finalReport == null) {
			showToast("No Records Found!");
			finish();
			return;
		}
		
		field_hours.setText(finalReport.Hours + "");
		field_minutes.setText(finalReport.Minutes + "");
		field_placements.setText(finalReport.Placements + "");
		field_videos.setText(finalReport.VideoShowings + "");
		field_visits.setText(finalReport.ReturnVisits + "");
		field_studies.setText(finalReport.BibleStudies + "");
	}

	public void showToast(final String msg) {
		
		// Same custom toast as YearActivity, posted to the UI thread so any thread can call it.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				Toast toast = Toast.makeText(YearReportActivity.this, msg, Toast.LENGTH_LONG);
				View toastView = LayoutInflater.from(YearReportActivity.this).inflate(R.layout.toast_custom, null);
				TextView text = (TextView) toastView.findViewById(R.id.icon_text);
				text.setText(msg);
				toast.setView(toastView);
				toast.show();
			}
		});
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
