/*
 * Shows a contact screen whose three buttons either dial a phone number or open a web link for the
 * user's country. onCreate loads three resource arrays and disables dialing on devices with no
 * phone radio. Each click works out a country index, from the stored preference or from Helper
 * when none is stored, and uses it to pick an entry from one of the arrays before sending a dial
 * or view intent.
 */
package com.landalia.mobile.anchorselector.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;

import com.landalia.mobile.anchorselector.R;
import com.landalia.mobile.anchorselector.utils.Helper;

public class Contact extends Activity implements View.OnClickListener {
	
	
	private SharedPreferences prefs;
	/**
	 * These three arrays are all indexed by the same country index, so each must have an entry at
	 * every index the country preference can hold.
	 */
	private String[] urlCountry;
	private String[] contactNo;
	private String[] nearestStore;
	private Resources res;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_contact);
		res = getResources();
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		urlCountry = res.getStringArray(R.array.url_country);
		contactNo = res.getStringArray(R.array.contact_num);
		nearestStore = res.getStringArray(R.array.nearest_store);
		
		Button contact = (Button) findViewById(R.id.btnContact);
		Button landaliaStore = (Button) findViewById(R.id.btnLandaliaStore);
		Button landaliaOnline = (Button) findViewById(R.id.btnLandaliaOnline);
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Devices that report no phone radio get a disabled call button.
		if(telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE){
			contact.setEnabled(false);
		}else{
			contact.setEnabled(true);
		}
		contact.setOnClickListener(this);
		landaliaStore.setOnClickListener(this);
		landaliaOnline.setOnClickListener(this);
		
	
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		// url starts empty, so the dial case, which never sets it, skips the link-opening step
		// below.
		String url ="";
		// The country is stored as a string and "-1" marks it as unset; the detected code is not
		// written back here.
		int ccode=Integer.parseInt(prefs.getString(res.getString(R.string.PREF_COUNTRY), "-1"));
		if (ccode==-1) {
			ccode=Helper.getCountryCode(res, prefs, this);
		}
		switch (v.getId()) {
		case R.id.btnContact:
			intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:"+contactNo[ccode]));
			startActivity(intent);
			break;
		case R.id.btnLandaliaStore:
			url = nearestStore[ccode];
			break;
			
		case R.id.btnLandaliaOnline:
			url = urlCountry[ccode];
			break;
			
		}
		// An empty array entry means that country has no link, and nothing is opened.
		if(url != null ){
			if(!url.equalsIgnoreCase("")){
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}
		}
	}

}
