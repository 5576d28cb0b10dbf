/*
 * Loads a country-to-id map once, when the class is first used, from a resource file beside this
 * class. Each line holds one pair, key;value, separated by a semicolon. Ids are then looked up by
 * country.
 */
package com.landalia.mobile.trackingservice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class GeoLocationIds {
	
	private static Map<String, String> GEO_LOCATION_IDS;
	
	static {
		String line;
		try (InputStream is = GeoLocationIds.class.getResourceAsStream("geo-location-ids.txt");
				BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
			GEO_LOCATION_IDS = new HashMap<String, String>();
			while ((line = br.readLine()) != null) {
			   String token[] = line.split(";");
			   GEO_LOCATION_IDS.put(token[0], token[1]);
			}
		} catch (IOException e) {}
	}
	
	/**
	 * Unknown countries and empty values both return "", never null.
	 */
	public static String getGeoLocationId(String country) {
		String value = GEO_LOCATION_IDS.get(country);
		if(value==null || value.equals("")) {
			return "";
		}
		return value;
	}

}
