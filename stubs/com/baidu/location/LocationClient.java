// Stand-in for Baidu location SDK's LocationClient, as a device: after start() it posts one fix on the main Looper
// to every registered listener, read from the System properties "paradise.location.lat" and ".lon" (and ".city",
// ".address", ".district", ".street", ".streetNumber"). Without lat/lon the fix is type 62: no place is made up.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Does nothing while already started; a fix that comes after stop() is dropped. */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation fix = readFix();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(fix);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private static BDLocation readFix() {
		BDLocation fix = new BDLocation();
		String lat = System.getProperty("paradise.location.lat");
		String lon = System.getProperty("paradise.location.lon");
		if (lat == null || lon == null) {
			fix.locType = BDLocation.TypeCriteriaException;
			return fix;
		}
		fix.locType = BDLocation.TypeGpsLocation;
		fix.latitude = Double.parseDouble(lat);
		fix.longitude = Double.parseDouble(lon);
		fix.city = System.getProperty("paradise.location.city");
		fix.addrStr = System.getProperty("paradise.location.address");
		fix.district = System.getProperty("paradise.location.district");
		fix.street = System.getProperty("paradise.location.street");
		fix.streetNumber = System.getProperty("paradise.location.streetNumber");
		return fix;
	}
}
