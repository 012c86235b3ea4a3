/*
 * Forwards one autofocus result to the handler last set, delayed by the manager's interval, then
 * drops the handler so that later results are ignored.
 */
package com.renterix.camera;

import android.hardware.Camera;
import android.os.Handler;

final class CameraAutoFocusCallback implements Camera.AutoFocusCallback {

	private Handler handler;
	private int what;

	void setHandler(Handler handler, int what) {
		this.handler = handler;
		this.what = what;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (handler != null) {
			handler.sendMessageDelayed(handler.obtainMessage(what, success), CameraManager.AUTO_FOCUS_INTERVAL_MS);
			handler = null;
		}
	}
}
