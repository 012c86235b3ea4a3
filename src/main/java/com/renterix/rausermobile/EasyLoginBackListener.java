/*
 * Finishes EasyLoginActivity on a click; this listener sets no result of its own.
 */
package com.renterix.rausermobile;

import android.view.View;

class EasyLoginBackListener implements View.OnClickListener {
	final EasyLoginActivity activity;

	EasyLoginBackListener(EasyLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
