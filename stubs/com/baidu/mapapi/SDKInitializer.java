// Stand-in for the Baidu map SDK's SDKInitializer: keeps the Android Geocoder that the location and geocode stand-ins share (tests set it through Robolectric's shadowOf).
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

public class SDKInitializer {
	public static Geocoder geocoder;

	public static void initialize(Context context) {
		geocoder = new Geocoder(context.getApplicationContext());
	}
}
