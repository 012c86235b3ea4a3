/*
 * Dispatches taps on MeActivity's menu rows by view id. Clearing the cache works without a login;
 * every other row first needs a logged-in user and otherwise redirects to login. Ids that match no
 * branch do nothing.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.view.View;

import com.renterix.api.LoginSession;
import com.renterix.api.UserDatabaseHelper;
import com.renterix.util.FileDownloader;

class MenuClickListener implements View.OnClickListener {
	final MeActivity activity;

	MenuClickListener(MeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ra_clear) {
			// Empties the local tables and the downloaded files under /renterix/user, the tree
			// where MarketImageLoader also keeps its images.
			UserDatabaseHelper.clearTables(activity);
			FileDownloader.deleteSavedDirectory("/renterix/user");
			activity.showToast("缓存已清除.");
			return;
		}
		if (!LoginSession.isLoggedIn(activity)) {
			activity.redirectToLogin();
			return;
		}
		Intent intent = new Intent();
		// SINGLE_TOP reuses a target that is already on top of the stack instead of stacking a
		// second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (id == R.id.ra_propertyinfor) {
			intent.setClass(activity, PropertyInforActivity.class);
			activity.startActivity(intent);
		} else if (id == R.id.ra_feedback) {
			intent.setClass(activity, SuggestListActivity.class);
			activity.startActivity(intent);
		} else if (id == R.id.ra_set) {
			intent.setClass(activity, ModifyPwdActivity.class);
			// Request code 100002 lets MeActivity pick out the password screen's result.
			activity.startActivityForResult(intent, 100002);
		} else if (id == R.id.ra_myorder) {
			intent.setClass(activity, MyOrderActivity.class);
			activity.startActivity(intent);
		} else if (id == R.id.ra_delivery) {
			intent.setClass(activity, ReceiverAddressActivity.class);
			activity.startActivity(intent);
		}
	}
}
