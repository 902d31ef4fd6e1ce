/*
 * Returns one position per call through a BDLocationListener: a cached fix if any enabled provider
 * has one, otherwise the first update any enabled provider delivers. The address lookup runs on
 * its own thread because it may block on the network, and the result is posted back to the main
 * thread.
 */
package com.belritro.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.io.IOException;
import java.util.List;

/**
 * Location: takes the device's position once (the last fix of an enabled provider, else the next one),
 * looks up its city and street and hands them to the listener on the main thread.
 */
public class LocationUtils {
	private static LocationUtils instance;

	public static LocationUtils getInstance() {
		if (instance == null) {
			instance = new LocationUtils();
		}
		return instance;
	}

	public void InitAndStartLocation(final Context context, final BDLocationListener listener) {
		final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only enabled providers are listed; when none is enabled, nothing is requested and the
		// listener is never called.
		List<String> providers = manager.getProviders(true);
		for (String provider : providers) {
			Location last = manager.getLastKnownLocation(provider);
			if (last != null) {
				report(context, last, listener);
				return;
			}
		}
		if (!providers.isEmpty()) {
			// The application context, not the caller's context, is kept for the later callback.
			final Context appContext = context.getApplicationContext();
			LocationListener once = new LocationListener() {
				private boolean done;

				@Override
				public void onLocationChanged(Location location) {
					// Several providers share this listener, so fixes already queued after the
					// first are ignored.
					if (done) {
						return;
					}
					done = true;
					// Removing the listener unregisters it from every provider it was requested
					// on.
					manager.removeUpdates(this);
					report(appContext, location, listener);
				}
			};
			for (String provider : providers) {
				// Minimum time and distance of 0 ask for a fix as soon as the provider has one;
				// the main looper delivers it, so the calling thread needs no looper.
				manager.requestLocationUpdates(provider, 0, 0, once, Looper.getMainLooper());
			}
		}
	}

	private void report(final Context context, final Location fix, final BDLocationListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				final BDLocation location = new BDLocation();
				location.setLatitude(fix.getLatitude());
				location.setLongitude(fix.getLongitude());
				try {
					// Asks for at most one address; when the lookup fails or finds none, city and
					// street stay unset, but the listener still gets the coordinates.
					List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
					if (addresses != null && !addresses.isEmpty()) {
						location.setCity(addresses.get(0).getLocality());
						location.setStreet(addresses.get(0).getThoroughfare());
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					public void run() {
						listener.onReceiveLocation(location);
					}
				});
			}
		}).start();
	}
}
