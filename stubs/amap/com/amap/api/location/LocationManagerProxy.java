// A small stand-in written for this project for the AMap location SDK 1.x entry point
// (com.amap.api.location.LocationManagerProxy). It reports the host's own last fix (Android's
// LocationManager) with the city Android's Geocoder gives for it, on the main thread, at once and
// then every minTime while the fix has moved at least minDistance. While the host has no fix, a
// request gets one report of the failed attempt: no position and no city (getCity() null).
package com.amap.api.location;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {
	private static Context sGeocoderContext;
	private static Geocoder sGeocoder;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> mRequests = new HashMap<AMapLocationListener, Runnable>();
	private boolean mGpsEnable;

	private LocationManagerProxy(Context context) {
		mContext = context.getApplicationContext();
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** The Geocoder that names the city of a fix: one per application. */
	public static synchronized Geocoder getGeocoder(Context context) {
		Context app = context.getApplicationContext();
		if (sGeocoder == null || sGeocoderContext != app) {
			sGeocoderContext = app;
			sGeocoder = new Geocoder(app);
		}
		return sGeocoder;
	}

	/** provider is "lbs" (network positioning); GPS fixes count only after setGpsEnable(true). */
	public void requestLocationData(final String provider, final long minTime, final float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		Runnable request = new Runnable() {
			private Location mLast;
			private boolean mFailed;

			@Override
			public void run() {
				Location fix = lastFix();
				if (fix == null && mLast == null && !mFailed) {
					mFailed = true;
					listener.onLocationChanged(new AMapLocation(new Location(provider), null));
				} else if (fix != null && (mLast == null || mLast.distanceTo(fix) >= minDistance)) {
					mLast = fix;
					listener.onLocationChanged(new AMapLocation(fix, cityOf(fix)));
				}
				mHandler.postDelayed(this, minTime);
			}
		};
		mRequests.put(listener, request);
		mHandler.post(request);
	}

	public void setGpsEnable(boolean enable) {
		mGpsEnable = enable;
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable request = mRequests.remove(listener);
		if (request != null) mHandler.removeCallbacks(request);
	}

	public void destory() {
		mRequests.clear();
		mHandler.removeCallbacksAndMessages(null);
	}

	// the newest of the host's last known fixes
	private Location lastFix() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String p : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER, LocationManager.GPS_PROVIDER }) {
			if (p.equals(LocationManager.GPS_PROVIDER) && !mGpsEnable) continue;
			Location l = lm.getLastKnownLocation(p);
			if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
		}
		return best;
	}

	private String cityOf(Location fix) {
		try {
			List<Address> list = getGeocoder(mContext).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (list == null || list.isEmpty()) return null;
			Address a = list.get(0);
			return a.getLocality() != null ? a.getLocality() : a.getAdminArea();
		} catch (IOException e) {
			return null;
		}
	}
}
