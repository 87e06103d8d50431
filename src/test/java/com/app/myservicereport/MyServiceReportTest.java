/*
 * Robolectric tests drive the app's screens (home, settings, month list, record entry, month and
 * year reports) and a few static helpers in AppContext and DataBase. Each test first seeds the
 * "Account" preferences or the record store, then starts a screen, because the screens read that
 * state when they are set up. Screens are chained by clicking a view with click, which idles the
 * main looper, and then passing the activity to next, which starts the activity that was just
 * launched. Assertions read view text, toasts, dialogs, preferences and saved records.
 */
package com.app.myservicereport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MyServiceReportTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Read from the clock each time a test instance is built, so the expected years follow the day
	 * the suite runs.
	 */
	private final int year = Calendar.getInstance().get(Calendar.YEAR);
	// Today's service year began in September of this year, or of the year before until August.
	private final int fromYear = Calendar.getInstance().get(Calendar.MONTH) < Calendar.SEPTEMBER ? year - 1 : year;

	/**
	 * A name saved before launch must appear on the home screen, and the field for the current
	 * month must be drawn with a colour background.
	 */
	@Test
	public void homeShowsYearMonthsAndSavedName() {
		prefs().edit().putString("Name", "Ann").commit();
		Activity home = home();
		int[] months = {R.id.field_jan, R.id.field_feb, R.id.field_mar, R.id.field_apr, R.id.field_may, R.id.field_jun,
				R.id.field_jul, R.id.field_aug, R.id.field_sep, R.id.field_oct, R.id.field_nov, R.id.field_dec};
		// Calendar.MONTH counts from 0 for January, so it indexes the months array directly.
		View current = home.findViewById(months[Calendar.getInstance().get(Calendar.MONTH)]);
		assertEquals("" + year, text(home, R.id.button_year));
		assertEquals("Jan", text(home, R.id.field_jan));
		assertEquals("Dec", text(home, R.id.field_dec));
		// A positive height shows the month fields were measured and laid out, not only inflated.
		assertTrue(home.findViewById(R.id.field_jan).getHeight() > 0);
		// The cast fails unless the background is a plain ColorDrawable.
		assertEquals(0xFFFF9900, ((ColorDrawable) current.getBackground()).getColor());
		assertEquals("Ann", text(home, R.id.field_name));
		((EditText) home.findViewById(R.id.field_name)).setText("Bob");
		// Running a pause and then a resume, the name typed before must still show afterwards.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
		assertEquals("Bob", text(home, R.id.field_name));
	}

	/**
	 * Two steps back and one forward leave the screen on year minus 1. Picking March stores the
	 * name, month and year, and opens a list labelled with the short month name.
	 */
	@Test
	public void pickingAMonthOpensItsList() {
		Activity home = home();
		click(home, R.id.button_previous);
		click(home, R.id.button_previous);
		click(home, R.id.button_next);
		((EditText) home.findViewById(R.id.field_name)).setText("Ann");
		click(home, R.id.field_mar);
		assertEquals("Ann", prefs().getString("Name", ""));
		assertEquals("March", prefs().getString("Month", ""));
		assertEquals(year - 1, prefs().getInt("Year", 0));
		assertEquals("Mar " + (year - 1), text(next(home), R.id.field_label));
	}

	/**
	 * Choosing account type 3 fills in a goal of 130 on its own. Back closes the screen and stores
	 * all three values.
	 */
	@Test
	public void settingsSaveNameTypeAndGoal() {
		Activity settings = next(click(home(), R.id.button_settings));
		((EditText) settings.findViewById(R.id.field_name)).setText("Ann");
		select(settings, 3);
		assertEquals("130", text(settings, R.id.field_goal));
		click(settings, R.id.button_back);
		assertTrue(settings.isFinishing());
		assertEquals("Ann", prefs().getString("Name", ""));
		assertEquals(3, prefs().getInt("AccountType", 0));
		assertEquals("130", prefs().getString("GoalHr", ""));
	}

	/**
	 * Moving to type 2 and back to type 0 brings back the stored goal of 25. Goal text that is not
	 * a number is stored as "0".
	 */
	@Test
	public void publisherKeepsStoredGoalAndTextGoalIsStoredAsZero() {
		prefs().edit().putString("GoalHr", "25").commit();
		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		select(settings, 2);
		select(settings, 0);
		assertEquals("25", text(settings, R.id.field_goal));
		((EditText) settings.findViewById(R.id.field_goal)).setText("many");
		click(settings, R.id.button_back);
		assertEquals("0", prefs().getString("GoalHr", ""));
	}

	/**
	 * The month goal is stored under "G" plus the month name and year, so March 2025 uses
	 * GMarch2025. Delete removes that key and the button falls back to "--Hrs".
	 */
	@Test
	public void goalDialogSetsAndDeletesTheMonthGoal() {
		Activity list = list();
		Dialog dialog = goalDialog(list, "40", R.id.button_set);
		assertEquals("March 2025", ((TextView) dialog.findViewById(R.id.field_month)).getText().toString());
		assertEquals("Goal: 40 Hrs", text(list, R.id.button_goal));
		assertEquals(40, prefs().getInt("GMarch2025", 0));
		goalDialog(list, "40", R.id.button_delete);
		assertEquals("Goal: --Hrs", text(list, R.id.button_goal));
		assertFalse(prefs().contains("GMarch2025"));
	}

	@Test
	public void goalThatIsNotANumberShowsNoGoal() {
		Activity list = list();
		goalDialog(list, "ten", R.id.button_set);
		assertEquals("Goal: --Hrs", text(list, R.id.button_goal));
	}

	/**
	 * chooseMonth runs before setup because the list reads the chosen month when it is created.
	 */
	@Test
	public void newDayIsSavedAndListed() {
		ActivityController<ListActivity> list = Robolectric.buildActivity(ListActivity.class);
		chooseMonth();
		list.setup();
		Activity record = next(click(list.get(), R.id.button_new_record));
		click(record, R.id.button_day);
		// Item 4 is the fifth day in the picker, so the saved day is 5.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		((EditText) record.findViewById(R.id.field_hours)).setText("3");
		click(record, R.id.button_save);
		assertEquals("Successfully Saved!!!", ShadowToast.getTextOfLatestToast());
		assertTrue(record.isFinishing());
		Record saved = records().get(0);
		assertEquals(5, saved.Day);
		assertEquals(3, saved.Hours);
		assertEquals(0, saved.Minutes);
		// Pausing and resuming makes the list show the new row.
		list.pause().resume();
		assertEquals("5 March 2025", row(list.get(), 0, R.id.field_date));
	}

	/**
	 * Saving with hours but no day shows a toast, keeps the screen open and writes nothing.
	 */
	@Test
	public void dayIsRequired() {
		chooseMonth();
		Activity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
		((EditText) record.findViewById(R.id.field_hours)).setText("3");
		click(record, R.id.button_save);
		assertEquals("Enter Valid Date", ShadowToast.getTextOfLatestToast());
		assertFalse(record.isFinishing());
		assertEquals(0, records().size());
	}

	/**
	 * Action 0 opens the record already filled in. Saving it changes the existing row instead of
	 * adding a second one.
	 */
	@Test
	public void editedDayReplacesTheOldRow() {
		addRecord("March", 2025, 5, 2, 0);
		Activity list = list();
		chooseAction(list, 0);
		Activity record = next(list);
		assertEquals("5", text(record, R.id.button_day));
		assertEquals("2", text(record, R.id.field_hours));
		((EditText) record.findViewById(R.id.field_hours)).setText("4");
		click(record, R.id.button_save);
		assertEquals(1, records().size());
		assertEquals(4, records().get(0).Hours);
	}

	/**
	 * Action 2 closes the menu and leaves the row in place. Action 1 deletes the row from both the
	 * list and the store.
	 */
	@Test
	public void deleteRemovesTheRowAndCancelKeepsIt() {
		addRecord("March", 2025, 5, 2, 0);
		Activity list = list();
		chooseAction(list, 2);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(1, rows(list).getAdapter().getCount());
		chooseAction(list, 1);
		assertEquals("Successfully Deleted!!!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(list).getAdapter().getCount());
		assertEquals(0, records().size());
	}

	/**
	 * The two records, 2:45 and 3:30, add up to 5 hours 75 minutes. That is shown as 6 hours 15
	 * minutes, and a goal of 10 leaves 4 pending.
	 */
	@Test
	public void monthReportSumsAndCarriesMinutes() {
		prefs().edit().putString("Name", "Ann").putString("GoalHr", "10").commit();
		Activity report = monthReport();
		assertEquals("Name: Ann", text(report, R.id.field_name));
		assertEquals("Month: March 2025", text(report, R.id.field_month));
		assertEquals("6", text(report, R.id.field_hours));
		assertEquals("15", text(report, R.id.field_minutes));
		assertEquals("Goal Hrs: 10", text(report, R.id.field_goal_hour));
		assertEquals("Pending Hrs: 4", text(report, R.id.field_pending_hour));
	}

	/**
	 * With a goal of 6 and 6 hours worked, the report says the goal is reached. A goal of "0"
	 * blanks both goal lines. The second report reuses the month already chosen by monthReport.
	 */
	@Test
	public void monthReportGoalReachedOrUnset() {
		prefs().edit().putString("GoalHr", "6").commit();
		Activity report = monthReport();
		assertEquals("Goal Hrs: 6", text(report, R.id.field_goal_hour));
		assertEquals("Goal Reached", text(report, R.id.field_pending_hour));
		prefs().edit().putString("GoalHr", "0").commit();
		report = Robolectric.buildActivity(MonthReportActivity.class).setup().get();
		assertEquals("", text(report, R.id.field_goal_hour));
		assertEquals("", text(report, R.id.field_pending_hour));
	}

	/**
	 * Opening the month report with no records shows a toast and closes the report.
	 */
	@Test
	public void emptyMonthReportToastsAndCloses() {
		Activity report = next(click(list(), R.id.button_report));
		assertEquals("No Report Found!", ShadowToast.getTextOfLatestToast());
		assertTrue(report.isFinishing());
	}

	/**
	 * The month and year reports share with different greetings. The October record gives the
	 * service year something to report.
	 */
	@Test
	public void reportsAreSharedAsPictures() throws Exception {
		Intent month = share(monthReport());
		assertEquals("Hello Brother! Here is My Service Report.", month.getStringExtra(Intent.EXTRA_TEXT));
		addRecord("October", fromYear, 1, 1, 0);
		Intent yearly = share(next(click(years(), R.id.button_report)));
		assertEquals("Hello Brother! This is My Service Report.", yearly.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * The two September records, 1:50 and 1:20, are merged into one row of 3 hours 10 minutes.
	 * February of fromYear belongs to the service year before, so it only shows after one step
	 * back. Two steps forward from there land one year past the current one, which is empty.
	 */
	@Test
	public void serviceYearRunsFromSeptemberToAugust() {
		addRecord("September", fromYear, 1, 1, 50);
		addRecord("September", fromYear, 2, 1, 20);
		addRecord("January", fromYear + 1, 3, 2, 0);
		addRecord("February", fromYear, 4, 5, 0);
		Activity years = years();
		assertEquals(fromYear + " - " + (fromYear + 1), text(years, R.id.button_year));
		assertEquals(2, rows(years).getAdapter().getCount());
		assertEquals("September " + fromYear, row(years, 0, R.id.field_date));
		assertEquals("3", row(years, 0, R.id.field_hours));
		assertEquals("10", row(years, 0, R.id.field_minutes));
		assertEquals("January " + (fromYear + 1), row(years, 1, R.id.field_date));
		click(years, R.id.button_previous);
		assertEquals((fromYear - 1) + " - " + fromYear, text(years, R.id.button_year));
		assertEquals("February " + fromYear, row(years, 0, R.id.field_date));
		click(click(years, R.id.button_next), R.id.button_next);
		assertEquals((fromYear + 1) + " - " + (fromYear + 2), text(years, R.id.button_year));
		assertEquals(0, rows(years).getAdapter().getCount());
	}

	/**
	 * The yearly goal is the month goal times 12, so 10 × 12 = 120, and 120 − 100 = 20 are
	 * pending. Opening the report stores the year's bounds in preferences.
	 */
	@Test
	public void yearReportShowsTotalsAndYearlyGoal() {
		prefs().edit().putString("GoalHr", "10").commit();
		addRecord("October", fromYear, 1, 100, 0);
		Activity report = next(click(years(), R.id.button_report));
		assertEquals(fromYear, prefs().getInt("FromYear", 0));
		assertEquals(fromYear + 1, prefs().getInt("ToYear", 0));
		assertEquals("Year: Sep " + fromYear + " to Aug " + (fromYear + 1), text(report, R.id.field_year));
		assertEquals("100", text(report, R.id.field_hours));
		assertEquals("Goal Hrs: 120", text(report, R.id.field_goal_hour));
		assertEquals("Pending Hrs: 20", text(report, R.id.field_pending_hour));
	}

	/**
	 * A year with no records shows a toast and starts no report.
	 */
	@Test
	public void emptyYearHasNoReport() {
		Activity years = click(years(), R.id.button_report);
		assertEquals("No Records Found!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(years).getNextStartedActivity());
	}

	/**
	 * A missing network, a network that is not connected and a connected one give false, false and
	 * true.
	 */
	@Test
	public void checkConnectionNeedsAConnectedActiveNetwork() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		assertFalse(AppContext.checkConnection(context));
		shadowOf(manager).setActiveNetworkInfo(network(NetworkInfo.State.DISCONNECTED));
		assertFalse(AppContext.checkConnection(context));
		shadowOf(manager).setActiveNetworkInfo(network(NetworkInfo.State.CONNECTED));
		assertTrue(AppContext.checkConnection(context));
	}

	/**
	 * Idling the main looper lets the toast be shown before its custom view is read.
	 */
	@Test
	public void showToastUsesTheCustomView() {
		AppContext.showToast(home(), "Hello");
		shadowOf(Looper.getMainLooper()).idle();
		TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.icon_text);
		assertEquals("Hello", text.getText().toString());
	}

	/**
	 * A decimal string is refused, so only whole numbers pass.
	 */
	@Test
	public void isNumberTakesOnlyInts() {
		assertTrue(AppContext.isNumber("12"));
		assertFalse(AppContext.isNumber("1.5"));
	}

	/**
	 * Of three records, only the one for March 2025 matches records(). Deleting an id that does
	 * not exist returns false.
	 */
	@Test
	public void dataBaseFiltersByMonthAndYearAndRefusesUnknownIds() {
		addRecord("March", 2025, 1, 1, 0);
		addRecord("March", 2024, 1, 1, 0);
		addRecord("April", 2025, 1, 1, 0);
		assertEquals(1, records().size());
		DataBase db = new DataBase(context);
		db.openDB();
		assertFalse(db.deleteRecord("999"));
		db.closeDB();
	}

	/**
	 * The same preferences file the screens read and write, so tests can seed values and check
	 * them.
	 */
	private SharedPreferences prefs() {
		return context.getSharedPreferences("Account", Context.MODE_PRIVATE);
	}

	/**
	 * Sets the month that the list, record and report screens work on.
	 */
	private void chooseMonth() {
		prefs().edit().putString("Month", "March").putInt("Year", 2025).commit();
	}

	/**
	 * Each call opens its own DataBase, saves one record and closes it, so the data is stored
	 * before any screen starts.
	 */
	private void addRecord(String month, int year, int day, int hours, int minutes) {
		Record record = new Record();
		record.Month = month;
		record.Year = year;
		record.Day = day;
		record.Hours = hours;
		record.Minutes = minutes;
		DataBase db = new DataBase(context);
		db.openDB();
		db.saveRecord(record);
		db.closeDB();
	}

	/**
	 * Always reads March 2025. The year is passed as a string.
	 */
	private ArrayList<Record> records() {
		DataBase db = new DataBase(context);
		db.openDB();
		ArrayList<Record> list = db.getRecords("March", "2025");
		db.closeDB();
		return list;
	}

	/**
	 * Starts the activity named by the package's launch intent, as a launcher would.
	 */
	private Activity home() {
		return RunApp.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each launch can be followed only
	 * once. If nothing was started, start gets null and fails.
	 */
	private Activity next(Activity from) {
		return RunApp.start(shadowOf(from).getNextStartedActivity());
	}

	/**
	 * Opens the month list for March 2025.
	 */
	private Activity list() {
		chooseMonth();
		return Robolectric.buildActivity(ListActivity.class).setup().get();
	}

	private Activity years() {
		return next(click(home(), R.id.button_year));
	}

	/**
	 * Seeds 2:45 and 3:30 in March 2025 and opens the report from the list.
	 */
	private Activity monthReport() {
		addRecord("March", 2025, 1, 2, 45);
		addRecord("March", 2025, 2, 3, 30);
		return next(click(list(), R.id.button_report));
	}

	/**
	 * Idles the main looper so the click's posted work runs before the test asserts. Returns the
	 * same activity so calls can be chained.
	 */
	private Activity click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Idling lets the spinner's selection listener run before the test checks the goal field.
	 */
	private void select(Activity settings, int position) {
		((Spinner) settings.findViewById(R.id.account_type)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The latest dialog is the one the goal button just opened. The typed hours are entered before
	 * the chosen button is pressed.
	 */
	private Dialog goalDialog(Activity list, String hours, int button) {
		click(list, R.id.button_goal);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.field_hours)).setText(hours);
		dialog.findViewById(button).performClick();
		return dialog;
	}

	private ListView rows(Activity activity) {
		return (ListView) activity.findViewById(R.id.list_records);
	}

	/**
	 * Asks the adapter for a fresh row view, so the test does not depend on the ListView having
	 * laid out its children.
	 */
	private String row(Activity activity, int position, int id) {
		ListView rows = rows(activity);
		View row = rows.getAdapter().getView(position, null, rows);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Clicking the first row opens a menu of choices, and action is the index of the choice to
	 * pick.
	 */
	private void chooseAction(Activity list, int action) {
		ListView rows = rows(list);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The report is sent through a chooser that wraps an ACTION_SEND intent pointing at a JPEG on
	 * external storage. The first two bytes, 0xFF and 0xD8, are the JPEG start-of-image marker,
	 * which shows the file was written as a JPEG.
	 */
	private Intent share(Activity report) throws Exception {
		click(report, R.id.button_share);
		Intent chooser = shadowOf(report).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		File file = new File(Environment.getExternalStorageDirectory(), "MyFieldReport.jpg");
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals("My Service Report", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
		try (FileInputStream in = new FileInputStream(file)) {
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}
		return send;
	}

	/**
	 * A Wi-Fi network marked as available, in the given state.
	 */
	private NetworkInfo network(NetworkInfo.State state) {
		return ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
	}
}
