// Stand-in for the Baidu map SDK (not served): a map view. It draws a grid that moves with the
// centre, the markers and the centre/zoom, holds the info window view above its point, and
// pans by dragging.
package com.baidu.mapapi.map;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Map<Integer, Bitmap> icons = new HashMap<Integer, Bitmap>();
	boolean zoomControls = true;
	private float lastX, lastY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Only stored: this view draws no zoom buttons, while the SDK's MapView shows or hides them.
	 */
	public void showZoomControls(boolean show) {
		zoomControls = show;
	}

	/**
	 * Both lifecycle calls are empty here, while the SDK's MapView resumes its map rendering in
	 * onResume and pauses it in onPause.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
		map.listener = null;
		map.destroyed = true;
	}

	void showWindowView(View v) {
		if (v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private double pixelsPerDegree() {
		return 256 * Math.pow(2, map.status.zoom) / 360.0;
	}

	private static double mercator(double lat) {
		return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)));
	}

	private static double inverseMercator(double y) {
		return Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(y))) - Math.PI / 2);
	}

	float screenX(LatLng p) {
		return (float) (getWidth() / 2.0 + (p.longitude - map.status.target.longitude) * pixelsPerDegree());
	}

	float screenY(LatLng p) {
		return (float) (getHeight() / 2.0
				- (mercator(p.latitude) - mercator(map.status.target.latitude)) * pixelsPerDegree());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		InfoWindow w = map.infoWindow;
		if (w != null && w.view.getParent() == this) {
			int x = (int) screenX(w.position) - w.view.getMeasuredWidth() / 2;
			int y = (int) screenY(w.position) + w.yOffset - w.view.getMeasuredHeight();
			w.view.layout(x, y, x + w.view.getMeasuredWidth(), y + w.view.getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xEE, 0xEA, 0xDE));
		paint.setColor(Color.rgb(0xD0, 0xC8, 0xB0));
		paint.setStrokeWidth(2);
		float step = 64;
		float ox = (screenX(new LatLng(0, 0)) % step + step) % step;
		float oy = (screenY(new LatLng(0, 0)) % step + step) % step;
		for (float x = ox; x < getWidth(); x += step) {
			canvas.drawLine(x, 0, x, getHeight(), paint);
		}
		for (float y = oy; y < getHeight(); y += step) {
			canvas.drawLine(0, y, getWidth(), y, paint);
		}
		for (Overlay o : map.overlays) {
			if (o instanceof Marker) {
				Marker m = (Marker) o;
				float x = screenX(m.position);
				float y = screenY(m.position);
				Bitmap b = icon(m.icon.resourceId);
				if (b != null) {
					canvas.drawBitmap(b, x - b.getWidth() / 2f, y - b.getHeight(), null);
				} else {
					paint.setColor(Color.RED);
					canvas.drawCircle(x, y, 12, paint);
				}
			}
		}
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(20);
		LatLng c = map.status.target;
		canvas.drawText(String.format("%.5f, %.5f  %.0f级", c.latitude, c.longitude, map.status.zoom), 8, 28, paint);
	}

	private Bitmap icon(int id) {
		if (!icons.containsKey(id)) {
			icons.put(id, BitmapFactory.decodeResource(getResources(), id));
		}
		return icons.get(id);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = e.getX();
			lastY = e.getY();
			map.dragged(map.status, 0);
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			double ppd = pixelsPerDegree();
			LatLng t = map.status.target;
			double lng = t.longitude - (e.getX() - lastX) / ppd;
			double lat = inverseMercator(mercator(t.latitude) + (e.getY() - lastY) / ppd);
			lastX = e.getX();
			lastY = e.getY();
			map.dragged(new MapStatus(new LatLng(lat, lng), map.status.zoom),
					e.getActionMasked() == MotionEvent.ACTION_UP ? 2 : 1);
			return true;
		default:
			return super.onTouchEvent(e);
		}
	}
}
