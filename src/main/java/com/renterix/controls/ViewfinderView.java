/*
 * Gets the framing rectangle from CameraManager on each draw and does nothing when none is
 * available. With no result set, it paints a translucent mask around the frame, an outline, and a
 * laser line that moves 6 pixels down the frame every 80 ms. drawViewfinder and drawResultBitmap
 * switch between that animation and the still result, each forcing a redraw.
 */
package com.renterix.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.renterix.camera.CameraManager;

/**
 * Drawn over the camera preview: darkens all but the framing rectangle and runs a laser line
 * through it; after a scan it shows the frame that was read.
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 80L;
	private static final int MASK_COLOR = 0x60000000;
	private static final int RESULT_COLOR = 0xB0000000;
	private static final int FRAME_COLOR = 0xFFFFFFFF;
	private static final int LASER_COLOR = 0xFF00C853;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap resultBitmap;
	private int laserOffset;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		CameraManager manager = CameraManager.get();
		Rect frame = manager == null ? null : manager.getFramingRect();
		if (frame == null) {
			return;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(resultBitmap != null ? RESULT_COLOR : MASK_COLOR);
		// Four bands (above, left, right, below) cover everything outside the frame without
		// drawing over it.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		if (resultBitmap != null) {
			// The result is stretched into the frame; returning here stops the animation because
			// no new redraw is posted.
			canvas.drawBitmap(resultBitmap, null, frame, paint);
			return;
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(FRAME_COLOR);
		canvas.drawRect(frame, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(LASER_COLOR);
		// Wraps at the frame height, e.g. with a 240 px frame an offset of 234 becomes 0 on the
		// next pass.
		laserOffset = (laserOffset + 6) % frame.height();
		canvas.drawRect(frame.left + 4, frame.top + laserOffset - 1, frame.right - 4, frame.top + laserOffset + 2, paint);
		// Only the frame area is invalidated, so the mask outside it isn't redrawn on each tick.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	public void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}
}
