/*
 * Click handler that finishes AboutUsActivity; the clicked view is never read.
 */
package com.renterix.rausermobile;

import android.view.View;

class AboutUsCloseListener implements View.OnClickListener {
	final AboutUsActivity activity;

	AboutUsCloseListener(AboutUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
