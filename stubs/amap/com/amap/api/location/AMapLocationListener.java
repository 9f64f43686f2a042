// A small stand-in written for this project for the AMap location SDK 1.x listener
// (com.amap.api.location.AMapLocationListener), which no Maven repository serves in this shape.
// As in 1.x it extends android.location.LocationListener, whose methods the app also overrides.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	/** A fix with its city, delivered on the main thread. */
	void onLocationChanged(AMapLocation location);
}
