package com.landalia.mobile.anchorselector.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.telephony.TelephonyManager;

import com.landalia.mobile.anchorselector.R;

import java.util.Locale;

/**
 * General helper-class
 */
public class Helper {
	
	/**
	 * Method to create the long name for display in UI
	 */
	public static String getName(String format, String name, String addition) {
		// Only a non-empty value replaces its placeholder, so an empty name leaves "{1}" in the
		// returned text.
		if (!"".equals(name)) {
			format = format.replace("{1}", name);
		}
		if (!"".equals(addition)) {
			format = format.replace("{2}", addition);
		}
		return format;
	}


	/**
	 * Returns country currently set in SharedPreferences
	 */
	public static String getCountry(Resources res, SharedPreferences prefs) {
		try {
			// A missing preference parses "" and throws NumberFormatException, so the method
			// returns null.
			int country_index = Integer.parseInt(prefs.getString(res.getString(R.string.PREF_COUNTRY), ""));
			return res.getStringArray(R.array.countries_values)[country_index];
		} catch (NumberFormatException e) {
			return null;
		}
	}
	
	
	/**
	 * Returns index of the country-name in the string-array.<br>
	 * Index can be used to read corresponding country-code<br>
	 * If no match found, returns index 9
	 * 
	 * @return index
	 */
	public static int getCountryCode(Resources res, SharedPreferences prefs, Activity a) {
		// Use default Country-code set by SIM (if available)
		final TelephonyManager tm = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
		// The comparison below is case-sensitive, so the SIM ISO code is upper-cased before it is
		// matched against countries_values.
		String country_code = tm.getSimCountryIso().toUpperCase();
		// Get array with available countries (country-codes!)
		String[] countries = res.getStringArray(R.array.countries_values);
		// compare with country-codes in array (here we don't need locale-specific
		// country-names)
		for (int i=countries.length-1; i >= 0; i--) {
			// The scan runs from the end, so if a code appears twice, the higher index is
			// returned.
			if (country_code.equals(countries[i])) {
				// Found match, return array-index (will be used as country-code)
				return i;
			}
		}
		
		// No match found
		return 9;
	}
	
	
	/**
	 * Gets the language used for the app and tries to find a match in the string-
	 * array "languages" from the resources.<br>
	 * If the language was found in the array, it is returned - otherwise the first
	 * (default) value of the array will be returned.<br>
	 * ATTENTION: Array should contain a language that can be used as fall-back,
	 * otherwise "" could be returned!
	 * 
	 * @param res - Resources to be checked
	 * @return Returns an String with 'valid' language code for the app
	 */
	public static String findLanguage(Resources res) {
		// Get language used for this app
		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage();
		String[] languages = res.getStringArray(R.array.languages);
		// Check if language is in the list
		if ((languages != null) && (languages.length > 0)) {
			for (int i = languages.length-1; i >= 0; i--) {
				// The match ignores case, but the locale's own string is returned, not the array
				// entry, so the case may differ from the array.
				if (languages[i].equalsIgnoreCase(lang) == true) {
					// Found the language in the list
					return(lang);
				}
			}
			
			// No match found in list - return the first one (default!)
			return(languages[0]);
		}
		
		return "";
	}
	
	
	/**
	 * Rounds the fraction down to sixteenths and reduces it: "2.375" gives 6/16, then "2 3/8";
	 * "0.5" gives "1/2"; "3.01" gives "3". Non-numeric input comes back unchanged.
	 */
	public static String DecToFraction(String value) {                
		try {
                int minFactor = 16;	// maximum fraction will be 1/16th
				float fValue = Float.parseFloat(value);
	            int wholeNumber = (int) Math.floor(fValue);
	            double rationalValue = fValue - wholeNumber;
				// Here 'denominator' holds the count of whole sixteenths, truncated. Remainders
				// below 1/16 become 0 and print as a whole number.
				int denominator = (int) (rationalValue / (1f/minFactor));
	            if (denominator != 0) {
	                // Halving both the count and minFactor keeps the ratio while odd counts stay:
	                // 6/16 becomes 3/8, and 8/16 becomes 1/2.
	                while (denominator % 2 == 0) {
	                    denominator /= 2;
	                    minFactor /= 2;
	                }
	            	if (wholeNumber != 0) {
	            		value = wholeNumber +" "+ denominator +"/"+ minFactor;
	            	} else {
	            		value = denominator +"/"+ minFactor;
	            	}
	            }
	            else {
	            	value = ""+wholeNumber;
	            }
		} catch (NumberFormatException nfe) {
			// not a number - return the value unchanged
		}
		
		return value;
	}
	
	
	/**
	 * Display Disclaimer<br>
	 * Title is the app name with its version, message is the string "disclaimer"
	 * from <strong>res/values/</strong>
	 */
	public static void showDisclaimer(final Context c, final Resources res) {
		String app_name = c.getString(R.string.app_name);
		String disclaimer;
		disclaimer = c.getString(R.string.disclaimer);
		try {
			// If the version lookup fails, the title is the bare app name.
			PackageInfo pi = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
			app_name += " v"+ pi.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			// do nothing
		}
				
		AlertDialog.Builder b = new AlertDialog.Builder(c);
		b.setIcon(android.R.drawable.ic_dialog_info)
		 .setTitle(app_name)
		 .setMessage(disclaimer)
		 .setNeutralButton(R.string.prompt_ok, new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int id) {
				 dialog.cancel();
			 }
		 })
		 .setCancelable(true);
				
		// Show dialog
		AlertDialog alert = b.create();
		alert.show();
	}

}
