/*
 * Click handler that opens WebViewActivity from NearbyActivity; the intent carries no extras, only
 * the SINGLE_TOP flag that reuses a top instance.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.view.View;

class NearbyWebClickListener implements View.OnClickListener {
	final NearbyActivity activity;

	NearbyWebClickListener(NearbyActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(activity, WebViewActivity.class);
		activity.startActivity(intent);
	}
}
