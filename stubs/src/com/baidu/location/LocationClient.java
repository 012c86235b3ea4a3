// Stand-in for the Baidu location SDK (not served): the device's position comes from a setting,
// "lat,lng[,address[,locType]]" (bd09ll; locType 161 network by default, 61 GPS), read from the
// shared preferences "baidu_location" key "location", else from the system property
// "baidu.location" a run gives. With no setting the fix fails (TypeCriteriaException).
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener l) {
		listeners.add(l);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Each start or requestLocation call delivers exactly one fix, while the SDK, given a scan
	 * interval, keeps sending fixes on its own.
	 */
	public void start() {
		if (!started) {
			started = true;
			deliver();
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	public boolean isStarted() {
		return started;
	}

	/** 0 = request accepted, 1 = client not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		deliver();
		return 0;
	}

	private void deliver() {
		final BDLocation fix = currentFix();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
						l.onReceiveLocation(fix);
					}
				}
			}
		});
	}

	private BDLocation currentFix() {
		String s = context.getSharedPreferences("baidu_location", Context.MODE_PRIVATE).getString("location", null);
		if (s == null) {
			s = System.getProperty("baidu.location");
		}
		String[] p = s == null ? new String[0] : s.split(",", 4);
		try {
			double lat = Double.parseDouble(p[0].trim());
			double lng = Double.parseDouble(p[1].trim());
			String addr = p.length > 2 && option.needAddress ? p[2] : null;
			int type = p.length > 3 ? Integer.parseInt(p[3].trim()) : BDLocation.TypeNetWorkLocation;
			return new BDLocation(type, lat, lng, addr);
		} catch (RuntimeException e) {
			return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE, null);
		}
	}
}
