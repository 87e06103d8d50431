package com.app.myservicereport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would and prints its first screen: each view with an id, and its
 * text. Run it with: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	@Test
	public void start() {
		Context context = RuntimeEnvironment.getApplication();
		Activity activity = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		System.out.println(activity.getTitle() + " (" + activity.getClass().getSimpleName() + ")");
		print(activity.findViewById(android.R.id.content));
	}

	/**
	 * Takes the activity that the intent names through create, start and resume.
	 */
	static Activity start(Intent intent) {
		try {
			// Needs an explicit intent, since one with no component fails here with a
			// NullPointerException.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			// A missing class fails the test instead of returning null.
			throw new AssertionError(e);
		}
	}

	private void print(View view) {
		// Views without an id and the content frame itself are not printed, but their children
		// still are.
		if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
			String text = view instanceof TextView ? "\"" + ((TextView) view).getText() + "\"" : view.getClass().getSimpleName();
			System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
