/*
 * Back-button handler that closes the asset list without a result, so the caller sees no new
 * selection.
 */
package com.renterix.rausermobile;

import android.view.View;

class UserListBackListener implements View.OnClickListener {
	final UserListActivity activity;

	UserListBackListener(UserListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
