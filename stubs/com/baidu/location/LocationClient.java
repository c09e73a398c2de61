// Stand-in for the Baidu location SDK's LocationClient (a device): start() reports the platform's last known fix
// (GPS, else network) to the registered listener, posted on the main Looper; null when there is no fix. With a scan
// span of 1000 ms or more it reports again every span until stop(), as the SDK does. With the address type "all" a
// fix carries the address that the map-search stand-in's reverse geocoding gives for it.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.Places;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class LocationClient {
	private final Context context;
	private BDLocationListener listener;
	private boolean started;
	private int span;
	private boolean addresses;

	public LocationClient(Context context) { this.context = context; }

	public void registerLocationListener(BDLocationListener listener) { this.listener = listener; }
	/** Of the options only the scan span and the address type count: the fix is the platform's. */
	public void setLocOption(LocationClientOption option) {
		span = option.scanSpan;
		addresses = "all".equals(option.addrType);
	}
	public boolean isStarted() { return started; }
	public void stop() { started = false; }

	public void start() {
		started = true;
		Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			public void run() {
				if (!started) return;
				listener.onReceiveLocation(lastFix());
				if (span >= 1000) main.postDelayed(this, span);
			}
		});
	}

	private BDLocation lastFix() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (l == null) l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (l == null) return null;
			String addr = addresses ? Places.address(new GeoPoint((int) (l.getLatitude() * 1E6), (int) (l.getLongitude() * 1E6))) : null;
			return new BDLocation(l.getLatitude(), l.getLongitude(), l.getAccuracy(), addr);
		} catch (SecurityException e) {
			return null; // no location permission: no fix
		}
	}
}
