/*
 * A process-wide singleton: init must run once with a context before get returns anything but
 * null, and the screen size is fixed at that point. Calls go openCamera, then startPreview, then
 * any number of requestPreviewFrame and requestAutoFocus calls, then stopPreview and closeCamera.
 * The request methods do nothing unless a preview is running, and each one arms its callback for a
 * single message.
 */
package com.renterix.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The scanner's camera: opens it on the preview surface, hands single preview frames and
 * autofocus results to a handler, and knows the framing rectangle the code is read from.
 */
public final class CameraManager {

	/**
	 * The delay added before an autofocus result reaches its handler.
	 */
	static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
	private static CameraManager cameraManager;

	private final Point screenResolution = new Point();
	private Point cameraResolution;
	private Camera camera;
	private boolean previewing;
	private Rect framingRect;
	private Rect framingRectInPreview;
	private final CameraPreviewCallback previewCallback = new CameraPreviewCallback(this);
	private final CameraAutoFocusCallback autoFocusCallback = new CameraAutoFocusCallback();

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getSize(screenResolution);
	}

	/** Portrait screen: the camera's landscape frames are shown and decoded turned by 90 degrees. */
	public boolean isPortrait() {
		return screenResolution.y > screenResolution.x;
	}

	public void openCamera(SurfaceHolder holder) throws IOException {
		// A second call while the camera is open changes nothing.
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			Camera.Parameters parameters = camera.getParameters();
			// The chosen preview size also sets cameraResolution, which getFramingRectInPreview
			// needs.
			Camera.Size size = bestPreviewSize(parameters.getSupportedPreviewSizes());
			parameters.setPreviewSize(size.width, size.height);
			camera.setParameters(parameters);
			cameraResolution = new Point(size.width, size.height);
			if (isPortrait()) {
				camera.setDisplayOrientation(90);
			}
		}
	}

	/** The supported size nearest to the screen's, both taken long side first. */
	private Camera.Size bestPreviewSize(List<Camera.Size> sizes) {
		// Example: a 1080 x 1920 screen gives a long side of 1920 and a short side of 1080. Size
		// 1280 x 720 scores 640 + 360 = 1000, while 1920 x 1080 scores 0 and wins; on a tie the
		// earlier size is kept.
		int longSide = Math.max(screenResolution.x, screenResolution.y);
		int shortSide = Math.min(screenResolution.x, screenResolution.y);
		Camera.Size best = null;
		int bestDiff = Integer.MAX_VALUE;
		for (Camera.Size s : sizes) {
			int diff = Math.abs(s.width - longSide) + Math.abs(s.height - shortSide);
			if (diff < bestDiff) {
				best = s;
				bestDiff = diff;
			}
		}
		return best;
	}

	public void closeCamera() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
			// The cached preview rectangle is dropped because the next open may choose another
			// preview size.
			framingRectInPreview = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// The one-shot callback and both handlers are cleared, so the callbacks send nothing
			// after the preview stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewCallback.setHandler(null, 0);
			autoFocusCallback.setHandler(null, 0);
			previewing = false;
		}
	}

	/** The next preview frame goes to handler as message what: arg1 width, arg2 height, obj data. */
	public void requestPreviewFrame(Handler handler, int what) {
		if (camera != null && previewing) {
			previewCallback.setHandler(handler, what);
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/** Focuses once; message what reaches handler a little after the focus ends. */
	public void requestAutoFocus(Handler handler, int what) {
		if (camera != null && previewing) {
			autoFocusCallback.setHandler(handler, what);
			camera.autoFocus(autoFocusCallback);
		}
	}

	/** Returns true when the light is now on. */
	public boolean toggleFlashlight() {
		if (camera == null) {
			return false;
		}
		Camera.Parameters parameters = camera.getParameters();
		// Any mode other than torch, including null, counts as off and switches the light to
		// torch.
		boolean on = !Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode());
		parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);
		return on;
	}

	/** The square in the middle of the screen that the code is read from. */
	public Rect getFramingRect() {
		if (framingRect == null) {
			// The square is three quarters of the shorter side and centred: a 1080 x 1920 screen
			// gives side 810 at left 135, top 555.
			int side = Math.min(screenResolution.x, screenResolution.y) * 3 / 4;
			int left = (screenResolution.x - side) / 2;
			int top = (screenResolution.y - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/** The framing rectangle in the coordinates of a (turned, if portrait) preview frame. */
	Rect getFramingRectInPreview() {
		if (framingRectInPreview == null && cameraResolution != null) {
			Rect rect = new Rect(getFramingRect());
			// In portrait the frame is turned, so its width is the camera's height. Example: a
			// 1280 x 720 camera on a 1080 x 1920 screen gives a 720 x 1280 frame, and the square
			// 135..945 across and 555..1365 down becomes 90..630 across and 370..910 down.
			int previewWidth = isPortrait() ? cameraResolution.y : cameraResolution.x;
			int previewHeight = isPortrait() ? cameraResolution.x : cameraResolution.y;
			rect.left = rect.left * previewWidth / screenResolution.x;
			rect.right = rect.right * previewWidth / screenResolution.x;
			rect.top = rect.top * previewHeight / screenResolution.y;
			rect.bottom = rect.bottom * previewHeight / screenResolution.y;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

	/** The framing rectangle's part of a preview frame (as turned for the screen). */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// The crop assumes data is laid out like the frame the rectangle was computed for; false
		// means no horizontal flip.
		Rect rect = getFramingRectInPreview();
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(),
				rect.height(), false);
	}
}
