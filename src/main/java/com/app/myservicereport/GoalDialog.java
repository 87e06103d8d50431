/*
 * Dialog that edits a monthly hours goal stored in the "Account" preferences under the key "G" +
 * month name + year, using the month and year last saved there. Set writes the parsed number,
 * Delete removes the key, and both dismiss the dialog and notify the listener so the caller can
 * refresh its display.
 */
package com.app.myservicereport;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class GoalDialog extends Dialog {
	private OnEventListener listener;
	
	public void setEventListener(OnEventListener listener) {
		this.listener=listener;
	}

	private TextView field_month;
	private EditText field_hours;

	private Button button_delete,button_set;
	
	private SharedPreferences preference;
	private String selectedMonth;
	private int selectedYear;
	
	public GoalDialog(Context context) {
		super(context, 0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.goal_layout);
		setCancelable(true);
		getWindow().setBackgroundDrawable(null);

		field_month = (TextView) findViewById(R.id.field_month);
		field_hours = (EditText) findViewById(R.id.field_hours);

		button_delete = (Button) findViewById(R.id.button_delete);
		button_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the key makes later reads fall back to 0, which callers treat as no
				// goal.
				SharedPreferences.Editor edit=preference.edit();
				edit.remove("G"+selectedMonth+selectedYear);
				edit.commit();
				if(listener!=null) {
					listener.onDialogDismiss();
				}
				dismiss();
			}
		});
		button_set = (Button) findViewById(R.id.button_set);
		button_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String hours=field_hours.getText().toString();
				// Empty or non-numeric input parses to 0, so Set with a blank field stores 0,
				// which reads back the same as no goal.
				int hrs=getNumber(hours);
				SharedPreferences.Editor edit=preference.edit();
				edit.putInt("G"+selectedMonth+selectedYear, hrs);
				edit.commit();
				dismiss();
				if(listener!=null) {
					listener.onDialogDismiss();
				}
			}
		});

		// Get Selected Month from Shared Preference
		preference=context.getSharedPreferences("Account", Context.MODE_PRIVATE);
		selectedMonth=preference.getString("Month", "");
		selectedYear=preference.getInt("Year", 0);
		field_month.setText(selectedMonth+" "+selectedYear);
		// With no saved month or year the key becomes "G0" and the field shows 0.
		int hours=preference.getInt("G"+selectedMonth+selectedYear, 0);
		field_hours.setText(""+hours);
		// Puts the cursor after the prefilled number so typing appends to it.
		field_hours.setSelection(field_hours.getText().length());
	}
	
	private int getNumber(String text) {
		int number=0;
		try {
			number=Integer.parseInt(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return number;
	}
}
