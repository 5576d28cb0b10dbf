/*
 * Reacts to connectivity broadcasts by starting the TrackingScheduler service whenever Wi-Fi or
 * mobile data is reported available, so tracking messages can be sent.
 */
package com.landalia.mobile.trackingservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, final Intent intent) {   		
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// devices without a radio of a given type return no NetworkInfo for it
		if ((wifi != null && wifi.isAvailable()) || (mobile != null && mobile.isAvailable())) {
			context.startService(new Intent(context, TrackingScheduler.class));
			TrackingService.log_i("TrackingService", "Network available - sending messages");
		}
	}
}
