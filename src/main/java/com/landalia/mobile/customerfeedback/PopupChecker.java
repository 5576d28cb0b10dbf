package com.landalia.mobile.customerfeedback;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class PopupChecker {

	public static final String PREFS_NAME = "OpenCount";
	//set limit of initializations
	private final int openLimit = 10;
	private Activity context;

	public PopupChecker(Activity context) {
		this.context = context;
	}

	/**
	 * Opens the feedback popup if set open limit is reached
	 */
	public void openPopupIfOpenLimitReached() {
		//check wheter open limit is met
		if (meetsOpenLimit()) {
			openPopup();
			// The count is raised in both branches, so every call records one start.
			raiseOpenCount();
		//raise open count
		} else {
			raiseOpenCount();
		}
	}
	
	/**
	 * Checks if open limit is met
	 * @return true if limit is met, false if limit is not met
	 */
	public boolean meetsOpenLimit(){
		SharedPreferences settings = context.getSharedPreferences(
				PopupChecker.PREFS_NAME, Activity.MODE_PRIVATE);
		// Defaults to 0 on first use, so a stored 9 makes the current start the tenth.
		int openCount = settings.getInt("openCount", 0);
		Log.i("DEBUG", String.valueOf(openCount));
		//add 1 since the starter is used after a new init of this class
		openCount++;
		// This is an equality test, not >=: the popup fires only at the tenth start. Later starts
		// push the count past the limit, so it never matches again until resetOpenCount.
		if (openCount == openLimit) {
			return true;
		}
		return false;
	}
	
	/**
	 * Adds +1 to openCount
	 */
	public void raiseOpenCount(){
		SharedPreferences settings = context.getSharedPreferences(
				PopupChecker.PREFS_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		int openCount = settings.getInt("openCount", 0);
		
		Log.i("DEBUG", String.valueOf(openCount));
		// Pre-increment stores the raised value, so 9 becomes 10.
		editor.putInt("openCount", ++openCount);

		// Commit to disk
		editor.commit();
	}
	
	/**
	 * Resets openCount to 0
	 */
	public static void resetOpenCount(Activity context){
		SharedPreferences settings = context.getSharedPreferences(
				PopupChecker.PREFS_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// After a reset, the next match comes once the stored count reaches 9 again, ten starts
		// later.
		editor.putInt("openCount", 0);

		// Commit to disk
		editor.commit();
	}
	
	/**
	 * Opens the feedback popup
	 */
	public void openPopup() {
		Intent intent = new Intent(context, FeedbackActivity.class);
		intent.putExtra("EXTRA_PACKAGE_NAME", context.getPackageName());
		context.startActivity(intent);
	}
}
