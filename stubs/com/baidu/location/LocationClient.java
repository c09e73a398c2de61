// Stand-in for the Baidu location SDK's LocationClient (a device): start() reports the platform's last known fix
// (GPS, else network) to the registered listener, posted on the main Looper; null when there is no fix.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final Context context;
	private BDLocationListener listener;
	private boolean started;

	public LocationClient(Context context) { this.context = context; }

	public void registerLocationListener(BDLocationListener listener) { this.listener = listener; }
	/** The options change nothing: the fix is the platform's. */
	public void setLocOption(LocationClientOption option) {}
	public boolean isStarted() { return started; }
	public void stop() { started = false; }

	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (started) listener.onReceiveLocation(lastFix());
		});
	}

	private BDLocation lastFix() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (l == null) l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			return l == null ? null : new BDLocation(l.getLatitude(), l.getLongitude(), l.getAccuracy());
		} catch (SecurityException e) {
			return null; // no location permission: no fix
		}
	}
}
