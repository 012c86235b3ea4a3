/*
 * Click handler for the scan screen's flash button that toggles the flashlight through the
 * CameraManager singleton and shows the matching on or off icon.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.ImageView;

import com.renterix.camera.CameraManager;

class QRCaptureFlashClickListener implements View.OnClickListener {
	final QRCaptureActivity activity;

	QRCaptureFlashClickListener(QRCaptureActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * The clicked view must be an ImageView, since both branches cast it.
	 */
	@Override
	public void onClick(View v) {
		// the toggle reports whether the flashlight is now on
		if (CameraManager.get().toggleFlashlight()) {
			((ImageView) v).setImageResource(R.drawable.icon_scan_flash_on);
		} else {
			((ImageView) v).setImageResource(R.drawable.icon_scan_flash_off);
		}
	}
}
