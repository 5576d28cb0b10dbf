/*
 * Captures a snapshot of the phone when constructed: model and OS release from Build, the default
 * time zone's whole-hour offset and English name, and values from the telephony service. The
 * fields are plain mutable state with getters and setters. Two getters substitute fallbacks for
 * missing telephony data. The constructor logs the finished snapshot through TrackingService.
 */
package com.landalia.mobile.trackingservice;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;
import java.util.TimeZone;

public class Device {
	
	private String model;
	private String release;
	private String timeZoneOffset;
	private String timeZoneName;
	private String networkCountryIso;
	private String deviceId;
	private String networkOperatorName;
	
	public Device(Context context) {
		// Any Throwable is logged and not rethrown, for example a SecurityException from
		// getDeviceId when the app lacks phone-state permission. Fields not yet assigned at that
		// point stay null.
		try {
			this.model = Build.MODEL;
			this.release = Build.VERSION.RELEASE;
	        // The raw offset is in milliseconds and ignores daylight saving. Integer division
	        // truncates toward zero, so an offset of 19,800,000 ms (5.5 h) becomes "5".
	        this.timeZoneOffset = Integer.toString(TimeZone.getDefault().getRawOffset()/ (60 * 60 * 1000));
			this.timeZoneName = TimeZone.getDefault().getDisplayName(new Locale("en"));
			TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			this.deviceId = telephony.getDeviceId();
			// Without a SIM the country stays null, so getCountryIso falls back to the locale, and
			// the operator becomes an empty string.
			if(telephony.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
				this.networkCountryIso = null;
				this.networkOperatorName = "";
			} else {
				this.networkCountryIso = telephony.getNetworkCountryIso();
				if(this.networkCountryIso != null)
					this.networkCountryIso = this.networkCountryIso.toUpperCase();
				this.networkOperatorName = telephony.getNetworkOperatorName();
			}
			TrackingService.log_i("TrackingService", this.toString());
		} catch (Throwable t) {
			Log.e("TrackingService", Log.getStackTraceString(t));
		}
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getRelease() {
		return release;
	}

	public void setRelease(String release) {
		this.release = release;
	}
	
	public String getCountryIso() {
		// A null or empty network country falls back to the default locale's country, so Locale.UK
		// gives "GB". The result can still be empty when the locale carries no country.
		if(this.networkCountryIso == null || "".equals(this.networkCountryIso)) {
			return Locale.getDefault().getCountry().toUpperCase();
		}
		return networkCountryIso;
	}

	public void setCountryIso(String networkCountryIso) {
		this.networkCountryIso = networkCountryIso;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * This maps null to "", which can happen after setNetworkOperatorName(null) or a failed
	 * construction.
	 */
	public String getNetworkOperatorName() {
		if(this.networkOperatorName == null)
			return "";
		return networkOperatorName;
	}

	public void setNetworkOperatorName(String networkOperatorName) {
		this.networkOperatorName = networkOperatorName;
	}
	
	public String getTimeZoneOffset() {
		return timeZoneOffset;
	}

	public void setTimeZoneOffset(String timeZoneOffset) {
		this.timeZoneOffset = timeZoneOffset;
	}

	public String getTimeZoneName() {
		return timeZoneName;
	}

	public void setTimeZoneName(String timeZoneName) {
		this.timeZoneName = timeZoneName;
	}

	@Override
	public String toString() {
		return "Device [model=" + model + ", release=" + release
				+ ", timeZoneOffset=" + timeZoneOffset + ", timeZoneName="
				+ timeZoneName + ", networkCountryIso=" + networkCountryIso
				+ ", deviceId=" + deviceId + ", networkOperatorName="
				+ networkOperatorName + "]";
	}
}
