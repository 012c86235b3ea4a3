// Stand-in for the Baidu map SDK (not served): the map model behind a MapView: centre and zoom,
// overlays, the info window, and the status listener.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	final MapView view;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
	InfoWindow infoWindow;
	OnMapStatusChangeListener listener;
	boolean myLocationEnabled;
	boolean destroyed;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
		listener = l;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.build(this);
		overlays.add(o);
		redraw();
		return o;
	}

	public void setMapStatus(MapStatusUpdate update) {
		moveTo(update.applyTo(status));
	}

	/**
	 * Moves at once, exactly as setMapStatus does, while the SDK animates the change over time.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		moveTo(update.applyTo(status));
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		view.showWindowView(window.view);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			view.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	public void clear() {
		overlays.clear();
		hideInfoWindow();
		redraw();
	}

	/** A change made by code: the listener hears start, change and finish after it, as with the SDK. */
	private void moveTo(final MapStatus s) {
		status = s;
		redraw();
		final OnMapStatusChangeListener l = listener;
		if (l != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (destroyed) {
						return;
					}
					l.onMapStatusChangeStart(s);
					l.onMapStatusChange(s);
					l.onMapStatusChangeFinish(s);
				}
			});
		}
	}

	/** A step of a drag: 0 start, 1 move, 2 finish. */
	void dragged(MapStatus s, int phase) {
		status = s;
		redraw();
		if (listener == null) {
			return;
		}
		if (phase == 0) {
			listener.onMapStatusChangeStart(s);
		} else if (phase == 1) {
			listener.onMapStatusChange(s);
		} else {
			listener.onMapStatusChangeFinish(s);
		}
	}

	void redraw() {
		view.invalidate();
		view.requestLayout();
	}
}
