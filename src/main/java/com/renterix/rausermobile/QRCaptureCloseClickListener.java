/*
 * Click handler that closes the QR capture screen by finishing its QRCaptureActivity.
 */
package com.renterix.rausermobile;

import android.view.View;

class QRCaptureCloseClickListener implements View.OnClickListener {
	final QRCaptureActivity activity;

	QRCaptureCloseClickListener(QRCaptureActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
