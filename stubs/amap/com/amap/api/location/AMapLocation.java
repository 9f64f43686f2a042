// A small stand-in written for this project for the AMap location SDK 1.x fix
// (com.amap.api.location.AMapLocation): the device's own fix plus the city found for it.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final String mCity;

	public AMapLocation(Location fix, String city) {
		super(fix);
		mCity = city;
	}

	/** The city of the fix, or null when no address was found. */
	public String getCity() {
		return mCity;
	}
}
