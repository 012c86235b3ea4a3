// Stand-in for the Baidu geocoding service (not served): answers from a gazetteer,
// stubs/data/places.json ({"places":[{name, city, address, lat, lng}]}). An address is found when
// it names a place or is part of a place's address; a point gets the address of the nearest place
// within 3 km. The answer arrives on the main thread, as with the SDK.
package com.baidu.mapapi.search.geocode;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

public class GeoCoder {

	private static final File placesFile = new File("stubs/data/places.json");
	private static final double NEAR_METRES = 3000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener l) {
		listener = l;
	}

	public boolean geocode(GeoCodeOption option) {
		if (destroyed || listener == null || option.address == null || option.address.length() == 0) {
			return false;
		}
		LatLng found = null;
		JSONArray places = places();
		for (int i = 0; i < places.length() && found == null; i++) {
			JSONObject p = places.optJSONObject(i);
			String city = option.city == null ? "" : option.city;
			if (!p.optString("city").contains(city)) {
				continue;
			}
			if (option.address.contains(p.optString("name")) || p.optString("address").contains(option.address)) {
				found = new LatLng(p.optDouble("lat"), p.optDouble("lng"));
			}
		}
		final GeoCodeResult r = new GeoCodeResult(found, option.address);
		if (found == null) {
			r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		final OnGetGeoCoderResultListener l = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed) {
					l.onGetGeoCodeResult(r);
				}
			}
		});
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (destroyed || listener == null || option.location == null) {
			return false;
		}
		String address = null;
		double best = NEAR_METRES;
		JSONArray places = places();
		for (int i = 0; i < places.length(); i++) {
			JSONObject p = places.optJSONObject(i);
			double d = DistanceUtil.getDistance(option.location, new LatLng(p.optDouble("lat"), p.optDouble("lng")));
			if (d <= best) {
				best = d;
				address = p.optString("address");
			}
		}
		final ReverseGeoCodeResult r = new ReverseGeoCodeResult(option.location, address);
		if (address == null) {
			r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		final OnGetGeoCoderResultListener l = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed) {
					l.onGetReverseGeoCodeResult(r);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Reads the gazetteer file again on every geocode and reverse-geocode call, on the calling
	 * thread, and turns any read or parse failure into an empty list, so that search simply
	 * answers RESULT_NOT_FOUND; the Baidu SDK instead sends each query to Baidu's online geocoding
	 * service.
	 */
	private static JSONArray places() {
		try {
			InputStream in = new FileInputStream(placesFile);
			try {
				byte[] b = new byte[(int) placesFile.length()];
				int n = 0;
				while (n < b.length) {
					int k = in.read(b, n, b.length - n);
					if (k < 0) {
						break;
					}
					n += k;
				}
				return new JSONObject(new String(b, 0, n, "UTF-8")).getJSONArray("places");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return new JSONArray();
		}
	}
}
