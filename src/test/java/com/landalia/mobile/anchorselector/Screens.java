package com.landalia.mobile.anchorselector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landalia.mobile.anchorselector.application.AppState;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for tests that walk through the app's screens as a user does: AsyncTasks run at once,
 * so a screen has its data after idle().
 */
public abstract class Screens {
	protected AppState app;
	protected Resources res;

	@Before
	public void setUpApp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = (AppState) RuntimeEnvironment.getApplication();
		res = app.getResources();
	}

	protected SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	protected SharedPreferences selection() {
		return app.getSharedPreferences(res.getString(R.string.PREF_FILE), Activity.MODE_PRIVATE);
	}

	protected String key(int id) {
		return res.getString(id);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** The intent of the host's TabSpec, which starts that tab's activity. */
	protected static Intent tabIntent(TabActivity host, String tag) {
		return shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
	}

	/** Starts a tab's activity from the intent of the host's TabSpec, as the tab host would. */
	protected static <T extends Activity> T tab(TabActivity host, String tag, Class<T> type) {
		return start(type, tabIntent(host, tag));
	}

	/** Starts the activity that the given one started last, checking its class. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	protected static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	/** Picks an entry of the latest single-choice dialog and accepts it. */
	protected static void choose(int position) {
		AlertDialog dialog = dialog();
		dialog.getListView().setItemChecked(position, true);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
	}

	/**
	 * Opens the seek bar that the button starts, types the value (null: press Unknown) and
	 * accepts, handing the seek bar's answer back to the tab.
	 */
	protected static void seekBar(Activity tab, int buttonId, Class<? extends Activity> type, String typed) {
		click(tab, buttonId);
		ShadowActivity.IntentForResult request = shadowOf(tab).getNextStartedActivityForResult();
		assertEquals(type.getName(), request.intent.getComponent().getClassName());
		Activity bar = start(type, request.intent);
		if (typed == null) {
			click(bar, R.id.unknown_button);
		} else {
			((EditText) bar.findViewById(R.id.value_edittext)).setText(typed);
			click(bar, R.id.accept_button);
		}
		shadowOf(tab).receiveResult(request.intent, shadowOf(bar).getResultCode(), shadowOf(bar).getResultIntent());
		idle();
	}

	/** The rows of a list, each as its views' texts joined by "|". */
	protected static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(texts(adapter.getView(i, null, list)));
		}
		return rows;
	}

	protected static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder text = new StringBuilder();
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				String child = texts(group.getChildAt(i));
				if (!child.isEmpty() && group.getChildAt(i).getVisibility() == View.VISIBLE) {
					text.append(text.length() == 0 ? "" : "|").append(child);
				}
			}
		}
		return text.toString();
	}

	/** Clicks a list row as the user would, with the row's own view. */
	protected static void clickRow(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		idle();
	}

	protected int count() {
		return prefs().getInt(key(R.string.Results_anchors), -1);
	}
}
