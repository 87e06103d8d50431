/*
 * Edits the name, account type and goal hours stored in the "Account" preferences that the report
 * screens read. onResume loads the stored values into the views. Choosing an account type in the
 * spinner fills the goal field with that type's preset, except for the first type, which keeps the
 * stored goal. All three values are saved when the back button is pressed and again in onDestroy.
 */
package com.app.myservicereport;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class SettingsActivity extends Activity {
	private EditText field_name;
	private Spinner  account_type;
	private EditText field_goal;
	private ImageButton button_back;
	private LinearLayout ad_layout;
	private AdView adView;

	private SharedPreferences preferences;
	/**
	 * Preset goal hours, matched by index to the type array; the first entry is never applied,
	 * because position 0 loads the stored goal instead.
	 */
	private String[] goal_hrs = {"00","50","70","130"};
	private String[] type = {"Publisher","Auxiliary Pioneer","Regular Pioneer","Special Pioneer"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		preferences = getSharedPreferences("Account", Activity.MODE_PRIVATE);

		button_back = (ImageButton) findViewById(R.id.button_back);
		button_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveName();
				saveAccountType();
				saveGoalHr();
				finish();
			}
		});

		field_name = (EditText) findViewById(R.id.field_name);
		account_type = (Spinner) findViewById(R.id.account_type);

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, type);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		account_type.setAdapter(dataAdapter);
		
		field_goal = (EditText) findViewById(R.id.field_goal);
		account_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				// For example, position 2 ("Regular Pioneer") puts "70" in the goal field,
				// replacing whatever was typed or stored.
				String  goal = goal_hrs[position];
				if(position>0)
				field_goal.setText(goal);
				
				if(position==0)
					field_goal.setText(getGoalHr());
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		ad_layout = (LinearLayout) findViewById(R.id.banner);
		ad_layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		field_name.setText(getName());
		field_goal.setText(getGoalHr());
		// Restoring the stored type lets the selection listener overwrite the goal just loaded
		// with that type's preset whenever the position is above 0.
		account_type.setSelection(getAccountType());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Saving here as well covers leaving the screen without the back button, such as by the
		// system back key.
		saveName();
		saveAccountType();
		saveGoalHr();
		
		if (adView != null)
			adView.destroy();
	}

	private void saveName() {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("Name", field_name.getText().toString());
		// commit writes the change synchronously before returning.
		edit.commit();
	}

	private String getName() {
		return preferences.getString("Name", "");
	}
	
	private void saveAccountType() {
		SharedPreferences.Editor edit = preferences.edit();
		// Stores the spinner position, not its label, so the order of the type array must stay
		// fixed for stored values to keep their meaning.
		edit.putInt("AccountType", account_type.getSelectedItemPosition());
		edit.commit();
	}

	private int getAccountType() {
		return preferences.getInt("AccountType", 0);
	}
	
	/**
	 * Text that AppContext.isNumber rejects is stored as "0", which MonthReportActivity treats as
	 * having no goal.
	 */
	private void saveGoalHr() {
		if (AppContext.isNumber(field_goal.getText().toString())) {
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString("GoalHr", field_goal.getText().toString());
			edit.commit();
		} else{
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString("GoalHr", "0");
			edit.commit();
		}
	}

	private String getGoalHr() {
		// Returns "0" when no goal has ever been saved.
		return preferences.getString("GoalHr", "0");
	}
}
