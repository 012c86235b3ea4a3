/*
 * Shared back handler that finishes whichever BaseActivity it was built with.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

class BackClickListener implements OnClickListener {

	final BaseActivity activity;

	BackClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
