// Stand-in for the Baidu location SDK's LocationClient: hands on to Android's LocationManager (GPS/network) and Geocoder, delivering BDLocation on the main thread.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

public class LocationClient {
	private final LocationManager manager;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			receive(location);
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		for (String provider : providers()) {
			manager.requestLocationUpdates(provider, option.scanSpan, 0f, updates, Looper.getMainLooper());
		}
		requestLocation();
	}

	public void stop() {
		started = false;
		manager.removeUpdates(updates);
	}

	/** Delivers the last known fix (GPS first) if the client is started. */
	public void requestLocation() {
		if (!started) {
			return;
		}
		for (String provider : providers()) {
			Location last = manager.getLastKnownLocation(provider);
			if (last != null) {
				receive(last);
				return;
			}
		}
	}

	private List<String> providers() {
		List<String> providers = new ArrayList<String>();
		List<String> present = manager.getAllProviders();
		if (option.openGps && present.contains(LocationManager.GPS_PROVIDER)) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		if (present.contains(LocationManager.NETWORK_PROVIDER)) {
			providers.add(LocationManager.NETWORK_PROVIDER);
		}
		return providers;
	}

	private void receive(Location location) {
		final BDLocation bd = new BDLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy());
		Geocoder geocoder = SDKInitializer.geocoder;
		if (!"all".equals(option.addrType) || geocoder == null) {
			deliver(bd);
			return;
		}
		geocoder.getFromLocation(bd.getLatitude(), bd.getLongitude(), 1, new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> addresses) {
				if (!addresses.isEmpty()) {
					bd.city = addresses.get(0).getLocality();
					bd.addrStr = addresses.get(0).getAddressLine(0);
				}
				deliver(bd);
			}

			@Override
			public void onError(String errorMessage) {
				deliver(bd);
			}
		});
	}

	private void deliver(final BDLocation bd) {
		main.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					if (started) {
						listener.onReceiveLocation(bd);
					}
				}
			}
		});
	}
}
