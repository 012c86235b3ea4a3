/*
 * Passes one preview frame, with the preview's width and height, to the handler last set, then
 * drops the handler so that further frames are ignored until it is set again.
 */
package com.renterix.camera;

import android.hardware.Camera;
import android.os.Handler;

final class CameraPreviewCallback implements Camera.PreviewCallback {

	final CameraManager manager;
	private Handler handler;
	private int what;

	CameraPreviewCallback(CameraManager manager) {
		this.manager = manager;
	}

	void setHandler(Handler handler, int what) {
		this.handler = handler;
		this.what = what;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		if (handler != null) {
			handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
			handler = null;
		}
	}
}
