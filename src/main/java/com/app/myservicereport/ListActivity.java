/*
 * Shows the saved records for the month and year chosen on the main screen, read from the
 * "Account" preferences, alongside goal, new-record and report buttons and a banner ad. onResume
 * reloads the list from the database each time, so records added or changed in RecordActivity
 * appear on return. Tapping a row offers update, delete or cancel; delete goes through the
 * DataBase instance the last reload created and then reloads. The goal button text tracks the
 * preference key GoalDialog writes and is refreshed through onDialogDismiss.
 */
package com.app.myservicereport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ListActivity extends Activity implements OnEventListener {
	private Button button_new_record, button_report, button_goal;
	private ListView list_records;
	private AdView adView;
	private LinearLayout ad_layout;
	private TextView field_label;
	
	/**
	 * Backing data for DataAdapter, which reads this field directly; updateAdapter replaces it and
	 * installs a fresh adapter.
	 */
	private ArrayList<Record> list=new ArrayList<Record>();
	/**
	 * Assigned in updateAdapter, which onResume runs before the list becomes tappable, so
	 * displayDialog finds it set.
	 */
	private DataBase db;
	private GoalDialog dialog;

	private SharedPreferences preference;
	private String selectedMonth;
	private int selectedYear;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_list);
		// Select Month TextView
		field_label = (TextView) findViewById(R.id.field_label);

		// Goal Hour Button
		button_goal = (Button) findViewById(R.id.button_goal);
		button_goal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog per click, so it reads the current goal from preferences each time
				// it opens.
				dialog=new GoalDialog(ListActivity.this);
				dialog.setEventListener(ListActivity.this);
				dialog.show();
			}
		});

		// New Record Button
		button_new_record = (Button) findViewById(R.id.button_new_record);
		button_new_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ListActivity.this, RecordActivity.class);
				startActivity(intent);
			}
		});
		// Record List View
		list_records = (ListView) findViewById(R.id.list_records);
		list_records.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int Position, long id) {
				displayDialog(Position);		
			}
		});
		// View Report Button
		button_report = (Button) findViewById(R.id.button_report);
		button_report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ListActivity.this, MonthReportActivity.class);
				startActivity(intent);
			}
		});

		// Get Selected Month from Shared Preference
		preference=getSharedPreferences("Account", MODE_PRIVATE);
		selectedMonth=preference.getString("Month", "");
		selectedYear=preference.getInt("Year", 0);
		// A month name shorter than three characters makes getFirst3Char return null, which
		// concatenates as "null".
		field_label.setText(getFirst3Char(selectedMonth)+" "+selectedYear);
		showGoalHour();

		// Admob Banner Ad
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AppContext.AD_UNIT_ID);
		ad_layout = (LinearLayout) findViewById(R.id.banner);
		ad_layout.addView(adView);
		// Start loading the ad.
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	}
	/**
	 * Returns the first three characters, or null when data is null or shorter than three; for
	 * example "March" gives "Mar".
	 */
	private String getFirst3Char(String data) {
		String month=null;
		if(data!=null) {
			if(data.length()>=3) {
				month=data.substring(0, 3);
			}
		}
		return month;
	}
	
	/**
	 * Posted through runOnUiThread so it can be called from any thread; uses the same custom toast
	 * layout as AppContext.showToast.
	 */
	public void showToast(final String msg) {
		runOnUiThread(new Runnable() {
	        public void run() {
	    		Toast toast = Toast.makeText(ListActivity.this, msg, Toast.LENGTH_LONG);
				View layout = LayoutInflater.from(ListActivity.this).inflate(R.layout.toast_custom, null);
				TextView textview = (TextView) layout.findViewById(R.id.icon_text);
				textview.setText(msg);
				toast.setView(layout);
				toast.show();    			
	        }
		});
	}

	public void displayDialog(int Position) {
		// Position indexes list directly, which matches because getView draws row n from
		// list.get(n).
		final Record record=list.get(Position);
    	final String[] actions=new String[] {"Update Record","Delete Record","Cancel"};
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(record.Day+" "+record.Month+" "+record.Year)
	    	   .setItems(actions, new DialogInterface.OnClickListener() {
	    		   @Override
	    		   public void onClick(DialogInterface dialog, int which) {
	    			   	// which is the index into actions: 0 edits, 1 deletes, 2 cancels.
	    			   	if(which==0) {
	    			   		dialog.dismiss();
							Intent intent=new Intent(ListActivity.this, RecordActivity.class);
							// RecordActivity receives the whole Record under the "Record" extra.
							intent.putExtra("Record", record);
							startActivity(intent);		    			   		
	    			   	}
	    			   	else if(which==1) {
	    			   		dialog.dismiss();
	    					// The helper is opened and closed around the single delete; the list
	    					// reloads only on success, so a failed delete leaves the shown rows
	    					// unchanged.
	    					db.openDB();
	    					boolean isSuccess=db.deleteRecord(record.Id);
	    					db.closeDB();
	    					if(isSuccess) {
	    						showToast("Successfully Deleted!!!");
	    						updateAdapter();
	    					}
	    					else {
	    						showToast("Failed to Delete!!!");
	    					}
	    			   	}
	    			   	else if(which==2) {
	    			   		dialog.dismiss();	    			   		
	    			   	}	    						    				    		   
	    		   }
	    	   });
	    AlertDialog alert=builder.create();
		alert.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		updateAdapter();
	}
	
	private void updateAdapter() {
		// A new helper per reload; closing it before setting the adapter works because getRecords
		// has already copied every row into Record objects.
		db=new DataBase(this);
		db.openDB();
		// selectedYear is turned into text because getRecords takes both filters as strings.
		list=db.getRecords(selectedMonth, ""+selectedYear);
		db.closeDB();
		list_records.setAdapter(new DataAdapter(this));		
	}
	
	public class DataAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public DataAdapter(Context context) {
			inflater=LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the Record; displayDialog uses list.get
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder=null;
			// Inflates and caches the row's text views only for a new row; recycled rows reuse the
			// holder stored in the tag.
			if(view==null) {
				holder=new ViewHolder();
				view=inflater.inflate(R.layout.list_item_new, null);
				holder.field_date=(TextView)view.findViewById(R.id.field_date);
				holder.field_hours=(TextView)view.findViewById(R.id.field_hours);
				holder.field_minutes=(TextView)view.findViewById(R.id.field_minutes);
				holder.field_placements=(TextView)view.findViewById(R.id.field_placements);
				holder.field_video_showings=(TextView)view.findViewById(R.id.field_videos);
				holder.field_return_visits=(TextView)view.findViewById(R.id.field_visits);
				holder.field_bible_studies=(TextView)view.findViewById(R.id.field_studies);
				view.setTag(holder);
			}
			else {
				holder=(ViewHolder)view.getTag();
			}
			Record obj=list.get(position);
			holder.field_date.setText(obj.Day+" "+obj.Month+" "+obj.Year);
			holder.field_hours.setText(""+obj.Hours);
			holder.field_minutes.setText(""+obj.Minutes);
			holder.field_placements.setText(""+obj.Placements);
			holder.field_video_showings.setText(""+obj.VideoShowings);
			holder.field_return_visits.setText(""+obj.ReturnVisits);
			holder.field_bible_studies.setText(""+obj.BibleStudies);
			return view;
		}
	}	
	
	static class ViewHolder {
		TextView field_date,field_hours,field_minutes,field_placements,field_video_showings,field_return_visits,field_bible_studies;
	}

	@Override
	public void onDialogDismiss() {
		showGoalHour();
	}

	/**
	 * Reads the same "G"+month+year key GoalDialog writes; 0, including an unset key, shows the
	 * placeholder text.
	 */
	private void showGoalHour() {
		if(preference!=null) {
			int hours=preference.getInt("G"+selectedMonth+selectedYear, 0);
			if(hours!=0) {
				button_goal.setText("Goal: "+hours+" Hrs");
			}
			else {
				button_goal.setText("Goal: --Hrs");				
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the banner created in onCreate.
		if (adView != null) {
			adView.destroy();
		}		
	}
}
