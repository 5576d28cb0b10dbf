/*
 * Offers three contact actions, each sent to the phone dialer or a browser with a number or
 * address chosen for the user's country. onCreate resolves the country index once and loads three
 * parallel string arrays. onClick uses that same index to pick the entry for the tapped button.
 */
package com.landalia.mobile.anchorselector.details;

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
import android.view.View.OnClickListener;
import android.widget.Button;

import com.landalia.mobile.anchorselector.R;
import com.landalia.mobile.anchorselector.utils.Helper;

public class ContactTab extends Activity implements OnClickListener{
	
	/**
	 * Index into url_country, contact_num and nearest_store; each array needs an entry at every
	 * index this can take.
	 */
	int selected_country = 0;
	Resources res;
	SharedPreferences prefs;
	String[] url_country;
	String[] contact_num;
	String[] nearest_store;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.tabs_details_contact);
	  
	  
	  res = this.getResources();
	  prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	  Button contact_btn = (Button) findViewById(R.id.contactBut);
	  Button landalia_store_btn = (Button) findViewById(R.id.landalia_store);
	  Button landalia_online_btn = (Button) findViewById(R.id.landalia_online);
	  
	  TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	  
	  // Devices with no phone radio cannot dial, so the call button is greyed out.
	  if(telephonyManager.getPhoneType()==TelephonyManager.PHONE_TYPE_NONE){
		  contact_btn.setEnabled(false);
	  }else{
		  contact_btn.setEnabled(true);
	  }
	  /*Get country pref*/
	  selected_country = Integer.parseInt(prefs.getString(res.getString(R.string.PREF_COUNTRY),"-1"));
	  
	  // The country preference is stored as a numeric string, where "-1" means none is saved yet;
	  // Helper.getCountryCode then supplies the index instead.
	  if(selected_country == -1){
		  selected_country = Helper.getCountryCode(res,prefs,this);
	  }
	  

	  
	  contact_btn.setOnClickListener(this);
	  landalia_store_btn.setOnClickListener(this);
	  landalia_online_btn.setOnClickListener(this);
	  
	  url_country = res.getStringArray(R.array.url_country);
	  contact_num = res.getStringArray(R.array.contact_num);
	  nearest_store = res.getStringArray(R.array.nearest_store);
	  
	}


	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.contactBut:
				
			TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		
			if(telephonyManager.getPhoneType()!=TelephonyManager.PHONE_TYPE_NONE){
				
				String em_num = contact_num[selected_country];
				
			  // ACTION_DIAL only opens the dialer with the number filled in, without placing the
			  // call; for example, index 2 fills in contact_num[2].
			  Intent contact_call = new Intent(Intent.ACTION_DIAL);
			  contact_call.setData(Uri.parse("tel:"+em_num));
			  startActivity(contact_call);
		  }
			
			break;
			
		case R.id.landalia_store:
		
			// The same index picks the store page, so the store link always matches the dialed
			// country.
			String nearest_store_url = nearest_store[selected_country];
			
			Intent landalia_store = new Intent(Intent.ACTION_VIEW);
			landalia_store.setData(Uri.parse(nearest_store_url));
			startActivity(landalia_store);
			
			break;
			
		case R.id.landalia_online:
			
			String online_url = url_country[selected_country];

			Intent landalia_online = new Intent(Intent.ACTION_VIEW);
			landalia_online.setData(Uri.parse(online_url));
			startActivity(landalia_online);
			
			break;
			
		default:
			break;
		}
		
	}
}
