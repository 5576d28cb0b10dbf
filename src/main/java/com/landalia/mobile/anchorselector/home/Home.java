/*
 * Runs the app's main menu. onCreate runs the feedback popup check and the EULA, wires the
 * buttons, stores a detected country when none is saved, and shows the version name. onResume
 * reads whether a selection is already in progress and starts usage tracking, which onPause stops.
 * Select Anchor opens the selection tabs directly, or first asks through a dialog and records the
 * answer under oldSelection. Pressing back clears the private selection store and the in-progress
 * flag. Two stores are used: the default preferences and the PREF_FILE file that holds selection
 * inputs.
 */
package com.landalia.mobile.anchorselector.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landalia.mobile.anchorselector.R;
import com.landalia.mobile.anchorselector.application.SimpleEula;
import com.landalia.mobile.anchorselector.favourites.Favourites;
import com.landalia.mobile.anchorselector.findanchor.SubFamilyAnchorSearchList;
import com.landalia.mobile.anchorselector.selectanchor.SelectanchorTabHost;
import com.landalia.mobile.anchorselector.settings.Preferences;
import com.landalia.mobile.anchorselector.utils.Helper;
import com.landalia.mobile.customerfeedback.PopupChecker;
import com.landalia.mobile.trackingservice.TrackingScheduler;
import com.landalia.mobile.trackingservice.TrackingService;

public class Home extends Activity implements View.OnClickListener{
	Button selectAnchor, search, favourite, settings;
	/**
	 * Static, so it counts Select Anchor taps across every Home instance in the process; nothing
	 * here resets it.
	 */
	public static int sessionCount = 0;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	/**
	 * The PREF_FILE store, the same file LoadCriteria reads its SP_INPUT values from.
	 */
	SharedPreferences prefsp;
	SharedPreferences.Editor editorsp;
	Resources res;
	boolean isSelectionExists;
	public static final int DIALOG_NEW_SELECTION =100;
	/**
	 * Shared with the dialog listeners, which start whatever intent was assigned last; the Select
	 * Anchor click assigns it before showing the dialog.
	 */
	Intent intent;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		
		new PopupChecker(Home.this).openPopupIfOpenLimitReached();
		
		new SimpleEula(this).show();
		res=getResources();
		selectAnchor=(Button)findViewById(R.id.button_select_anchor);
		selectAnchor.setOnClickListener(this);
		settings=(Button)findViewById(R.id.button_setting);
		settings.setOnClickListener(this);
		search=(Button)findViewById(R.id.button_search);
		search.setOnClickListener(this);
		favourite=(Button)findViewById(R.id.button_favourite);
		favourite.setOnClickListener(this);
		
		prefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor=prefs.edit();
		prefsp=getSharedPreferences(res.getString(R.string.PREF_FILE),MODE_PRIVATE);
		editorsp=prefsp.edit();
		// Same lookup as in Contact, but here the detected code is committed, so later reads find
		// it stored.
		int ccode=Integer.parseInt(prefs.getString(res.getString(R.string.PREF_COUNTRY), "-1"));
		
		if (ccode==-1) {
			ccode=Helper.getCountryCode(res, prefs, this);
			editor.putString(res.getString(R.string.PREF_COUNTRY), ""+ccode);
			editor.commit();
		}
		
		TextView versionTxt=(TextView)findViewById(R.id.version_txt);
		// If the package lookup fails, the error is only printed and the text keeps its layout
		// value.
		try {
			String versionName=getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			versionTxt.setText("v"+versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	public void onResume() {
		super.onResume();
		// Read on every resume, so a selection started in another activity is seen on return.
		isSelectionExists=prefs.getBoolean(res.getString(R.string.isSelectionExists), false);
		
		// Tracking runs only while Home is in the foreground; onPause stops it.
		TrackingScheduler.start();
		
	};
	
	protected void onPause() {
		super.onPause();
		TrackingScheduler.stop();
	}
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.button_select_anchor:
			sessionCount++;
			TrackingService.trackUsage("onClick","Select Anchor");
			intent = new Intent(Home.this, SelectanchorTabHost.class);
			// With a selection in progress, the user is asked first, and the dialog's buttons
			// start the intent.
			if(isSelectionExists){
				showDialog(DIALOG_NEW_SELECTION);
			}else{
				startActivity(intent);
			}
			break;
		case R.id.button_setting:
			intent = new Intent(Home.this, Preferences.class);
			startActivity(intent);
			break;
		case R.id.button_search:
			TrackingService.trackUsage("onClick","Find Anchor");
			intent = new Intent(Home.this, SubFamilyAnchorSearchList.class);
			startActivity(intent);
			break;
		case R.id.button_favourite:
			intent = new Intent(Home.this, Favourites.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		 getMenuInflater().inflate(R.menu.home_menu, menu);
		 return true;
	};
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.disclaimer:
			Helper.showDisclaimer(this,getResources() );
			break;
			
		case R.id.contact:
			intent =new Intent(Home.this,Contact.class);
			startActivity(intent);
			break;
		}
		return true;
	};
	
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// The builder returns from this case, so it never falls into default; any other id yields
		// null.
		case DIALOG_NEW_SELECTION:
			return new AlertDialog.Builder(this)
			.setTitle(R.string.new_sel)
			.setMessage(R.string.message_selection)
			.setPositiveButton(R.string.Yes, new
					DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Yes stores oldSelection as false and No stores it as true; both then open
					// the same selection tabs.
					editor.putBoolean(res.getString(R.string.oldSelection), false);
					editor.commit();
					startActivity(intent);
					
				}
			}).setNegativeButton(R.string.No, new
					DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							editor.putBoolean(res.getString(R.string.oldSelection), true);
							editor.commit();
							startActivity(intent);
						}
					}).create();
			
			
		default:
			break;
		}
		return null;
	};
	
	/**
	 * Clears every key in PREF_FILE and resets the in-progress flag before leaving, so the next
	 * visit to Select Anchor opens without the prompt.
	 */
	public void onBackPressed() {
		editorsp.clear();
		editorsp.commit();
		editor.putBoolean(res.getString(R.string.isSelectionExists), false);
		editor.commit();
		super.onBackPressed();
	};
}
