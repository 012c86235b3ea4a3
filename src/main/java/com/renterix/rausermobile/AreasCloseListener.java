/*
 * Click handler that finishes AreasActivity; the clicked view is not read.
 */
package com.renterix.rausermobile;

import android.view.View;

class AreasCloseListener implements View.OnClickListener {
	final AreasActivity activity;

	AreasCloseListener(AreasActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
