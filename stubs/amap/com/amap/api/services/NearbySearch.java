// A stand-in for the map service's place search (AMap's "search around a point"), written for this project.
// It reads the small place file beside it (places.json: name, address, phone, lat/lng, category
// store|gas|park) and returns the places of one category within a radius of a point, each with its
// distance in metres (haversine). Order is left to the caller.
package com.amap.api.services;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbySearch {
	public static final String STORE = "store";
	public static final String GAS = "gas";
	public static final String PARK = "park";

	private static JSONArray sPlaces;

	/** One place found, with its distance from the searched point. */
	public static class Place {
		private final JSONObject json;
		private final double distance;

		Place(JSONObject json, double distance) {
			this.json = json;
			this.distance = distance;
		}

		public String getName() {
			return json.optString("name");
		}

		public String getAddress() {
			return json.optString("address");
		}

		public String getPhone() {
			return json.optString("phone");
		}

		/** metres from the searched point */
		public double getDistance() {
			return distance;
		}
	}

	/** The places of category within radius metres of (lat, lng). */
	public static List<Place> search(String category, double lat, double lng, int radius) {
		List<Place> result = new ArrayList<Place>();
		JSONArray places = places();
		for (int i = 0; i < places.length(); i++) {
			JSONObject p = places.optJSONObject(i);
			double d = distance(lat, lng, p.optDouble("lat"), p.optDouble("lng"));
			if (category.equals(p.optString("category")) && d <= radius) {
				result.add(new Place(p, d));
			}
		}
		return result;
	}

	/** Great-circle distance in metres. */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private static synchronized JSONArray places() {
		if (sPlaces == null) {
			try (InputStream in = NearbySearch.class.getResourceAsStream("places.json")) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				sPlaces = new JSONArray(out.toString("UTF-8"));
			} catch (IOException | JSONException e) {
				throw new IllegalStateException("places.json", e);
			}
		}
		return sPlaces;
	}
}
