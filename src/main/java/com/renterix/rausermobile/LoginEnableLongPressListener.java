/*
 * Arms the long-press path by setting longPressArmed; after that, the long-click listener can make
 * its button visible.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

class LoginEnableLongPressListener implements OnClickListener {
	final LoginActivity activity;
	LoginEnableLongPressListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.longPressArmed = true;
	}
}
