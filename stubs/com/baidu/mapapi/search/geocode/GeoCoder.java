// Stand-in for the Baidu search SDK's GeoCoder: hands on to Android's Geocoder (getFromLocationName) and answers the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import java.util.List;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

public class GeoCoder {
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
		SDKInitializer.geocoder.getFromLocationName(option.city + option.address, 1, new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> addresses) {
				deliver(addresses.isEmpty() ? null
						: new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude()));
			}

			@Override
			public void onError(String errorMessage) {
				deliver(null);
			}
		});
	}

	private void deliver(final LatLng location) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetGeoCodeResult(new GeoCodeResult(location));
			}
		});
	}
}
