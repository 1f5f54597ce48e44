// Small stand-in replacement for the Baidu location SDK (com.baidu.location), written from this app's calls.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * start() only starts the client; each requestLocation() then reads the device's position from
 * LocationManager: the last known fix of the GPS provider, then of the network provider (as the mode
 * allows); when neither has one, it waits for the next fix. Listeners are called on the main thread.
 * stop() ends it: nothing more is delivered until start() again.
 */
public class LocationClient {
	private final LocationManager locationManager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Only sets a flag: no fix is looked up or delivered until requestLocation(), whereas the
	 * Baidu SDK starts locating and calls the listeners after start().
	 */
	public void start() {
		started = true;
	}

	/** Stops the client: no fix is delivered from then on. */
	public void stop() {
		started = false;
	}

	/**
	 * Returns 0 when a request was made, 1 when start() has not been called.
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		List<String> providers = providers();
		for (String provider : providers) {
			Location last = locationManager.getLastKnownLocation(provider);
			if (last != null) {
				deliver(last);
				return 0;
			}
		}
		// No fix yet: listen on every enabled provider and take the first fix that comes.
		LocationListener once = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				locationManager.removeUpdates(this);
				deliver(location);
			}
		};
		for (String provider : providers) {
			if (locationManager.isProviderEnabled(provider)) {
				locationManager.requestLocationUpdates(provider, 0, 0, once, Looper.getMainLooper());
			}
		}
		return 0;
	}

	private List<String> providers() {
		List<String> providers = new ArrayList<String>();
		if (option.locationMode != LocationClientOption.LocationMode.Battery_Saving) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		if (option.locationMode != LocationClientOption.LocationMode.Device_Sensors) {
			providers.add(LocationManager.NETWORK_PROVIDER);
		}
		return providers;
	}

	private void deliver(Location location) {
		final BDLocation bdLocation = new BDLocation(location.getLatitude(), location.getLongitude());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return; // stopped after the fix came
				}
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(bdLocation);
				}
			}
		});
	}
}
