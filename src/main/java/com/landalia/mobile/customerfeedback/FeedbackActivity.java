package com.landalia.mobile.customerfeedback;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Hosts the feedback prompt. It reads the calling app's package from the EXTRA_PACKAGE_NAME extra
 * that PopupChecker.openPopup sets.
 */
public class FeedbackActivity extends Activity {
	
	String packageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_feedback);
		// On recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.container, new FeedbackFragment()).commit();
		}
		
		//set up titlebar
		final ActionBar actionBar = getActionBar();
        actionBar.setTitle(getResources().getString(R.string.cf_titlebar_title));
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        Bundle extras = getIntent().getExtras();
	    if(extras !=null)
	    {
	        // Left null when started without extras. selectAppId then finds no entry and sends app
	        // ID 0.
	        packageName = extras.getString("EXTRA_PACKAGE_NAME");
	    }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.feedback, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			// The settings item is consumed without any action.
			return true;
		} else if (id == android.R.id.home) { //if app is up button
			finish();
			return true;

		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Opens the survey
	 */
	public void startSurvey(View v){
		
		String URL = "https://www.survey-portal.example/uc/CF_KEM/4643/";
		
		// Age is fixed and always sent as parameter d=2.
		int age = 2;		
		//append URL-Parameters according to structure
		String parameters = buildURLParameters(selectCountrId(), selectLanguageId(), selectAppId(), age); 
		URL += parameters;
		Log.i("DEBUG", URL);
		
		Intent lOpenWebSiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
		this.startActivity(lOpenWebSiteIntent);
		// Unlike remindLater, this does not reset the open count, so the popup is not triggered
		// again by the count.
		finish();
	}
	
	/**
	 * Generates a string with URL parameters
	 * 
	 * @param countryId (numeric ID according to structure list)
	 * @param languageId (numeric ID according to structure list)
	 * @param appId (numeric ID according to structure list)
	 * @param age (numeric ID according to structure list)
	 * @return String with URL parameters
	 */
	private String buildURLParameters(int countryId, int languageId, int appId, int age){
		// Example: a German SIM, German locale and anchorselector give "?a=14&b=10&c=2&d=2".
		StringBuilder sb = new StringBuilder("?");
		//build string with custom ordering
		sb
			.append("a=").append(countryId)
			.append("&b=").append(languageId)
			.append("&c=").append(appId)
			.append("&d=").append(age);
		
		return sb.toString();
	}
	
	/**
	 * Resets the open count so the popup shows again later
	 */
	public void remindLater(View v){
		PopupChecker.resetOpenCount(this);
		finish();
	}
	
	/**
	 * Closes the activity
	 */
	public void cancelFeedback(View v){
		finish();
	}
	
	/**
	 * Determines the country from the SIM and looks up the ID in a structure list from the customer feedback data bank
	 * 
	 * @return Numerical ID for country according to structure list
	 */
	private int selectCountrId(){
		//Country switch
		final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);		
		// Upper-cased to match the map keys. An empty or unlisted ISO code falls back to the
		// GLOBAL ID, 1.
		String country_code = tm.getSimCountryIso().toUpperCase();
		Log.i("DEBUG", country_code);
		
		Map<String,Integer> dataMap = new HashMap<String,Integer>();
        dataMap.put("GLOBAL", 1);
        dataMap.put("FR", 2);
        dataMap.put("ES", 3);
        dataMap.put("BE", 4);
        // BE and LU share ID 4.
        dataMap.put("LU", 4);
        dataMap.put("PT", 5);
        dataMap.put("US", 6);
        dataMap.put("CA", 7);
        dataMap.put("GB", 8);
        dataMap.put("IE", 9);
        dataMap.put("SE", 10);
        dataMap.put("DK", 11);
        dataMap.put("FI", 12);
        dataMap.put("NO", 13);
        dataMap.put("DE", 14);
        dataMap.put("CH", 15);
        dataMap.put("AT", 16);
        dataMap.put("NL", 17);
        dataMap.put("PL", 18);
        dataMap.put("IT", 19);
        dataMap.put("RU", 20);
        dataMap.put("CZ", 21);
        dataMap.put("SK", 22);
        dataMap.put("HU", 23);
        dataMap.put("RO", 24);
        dataMap.put("SI", 25);
        dataMap.put("GR", 26);
        dataMap.put("BG", 27);
        
        Integer id = dataMap.get(country_code);
		if(id==null){
			id = dataMap.get("GLOBAL");
		}
		return id;
	}
	
	/**
	 * Determines the current locale language and looks up the ID in a structure list from the customer feedback data bank<br>
	 * @return Numerical ID for language according to structure list
	 */
	private int selectLanguageId(){
		//Language switch
	    String language = getResources().getConfiguration().locale.getLanguage();
	    Log.i("DEBUG", language);
	    
	    Map<String,Integer> dataMap = new HashMap<String,Integer>();
        dataMap.put("en", 1);
        dataMap.put("fr", 2);
        dataMap.put("es", 3);
        dataMap.put("nl", 4);
        dataMap.put("pt", 5);
        dataMap.put("sv", 6);
        dataMap.put("da", 7);
        dataMap.put("fi", 8);
        // ID 9 is not assigned to any language code.
        dataMap.put("de", 10);
        dataMap.put("pl", 11);
        dataMap.put("it", 12);
        dataMap.put("ru", 13);
        dataMap.put("cs", 14);
        dataMap.put("hu", 15);
        dataMap.put("sk", 16);
        dataMap.put("ro", 17);
        dataMap.put("sl", 18);
        dataMap.put("el", 19);
        dataMap.put("bg", 20);
        
        Integer id = dataMap.get(language);
		if(id==null){
			// Unlisted languages are sent as English, ID 1.
			id = dataMap.get("en");
		}
		return id;
	}
	
	/**
	 * Determines the current application and looks up the ID in a structure list from the customer feedback data bank
	 * @return Numerical ID for application according to structure list
	 */
	private int selectAppId(){
		//App switch, based on the package name passed to this activity
		Log.i("DEBUG", packageName);
		
		Map<String,Integer> dataMap = new HashMap<String,Integer>();
        dataMap.put("com.landalia.mobile.dfselector", 1);
        dataMap.put("com.landalia.mobile.anchorselector", 2);
        dataMap.put("com.landalia.mobile.volcalc", 3);
        dataMap.put("com.landalia.mobile.fixpoint", 4);
        dataMap.put("com.landalia.mobile.channelcalculator", 5);
        dataMap.put("com.landalia.mobile.diamondapp", 6);
        // Both package names share ID 6.
        dataMap.put("com.landalia.mobileq.diamondapp", 6);
        dataMap.put("com.landalia.mobile.android_public_stocklocator", 7);
        Integer id = dataMap.get(packageName);
        if(id==null){
        	// Unlisted packages are sent as c=0.
        	id = 0;
        }
        return id;
	}
}
