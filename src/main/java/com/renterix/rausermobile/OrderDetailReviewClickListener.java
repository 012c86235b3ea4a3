/*
 * Starts the review screen from MyOrderDetailActivity, passing the order number and, when
 * available, the order's items.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.view.View;

/**
 * Opens ActivityMerceVal for this order's review and expects a result back under request code 1.
 */
class OrderDetailReviewClickListener implements View.OnClickListener {
	final MyOrderDetailActivity activity;

	OrderDetailReviewClickListener(MyOrderDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// With SINGLE_TOP, an ActivityMerceVal already at the top of the task is reused rather
		// than stacked again.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("orderno", activity.orderNo);
		// The "data" extra is left off when itemArray is null or empty, so the receiver must
		// handle its absence.
		if (activity.itemArray != null && activity.itemArray.length() > 0) {
			intent.putExtra("data", activity.itemArray.toString());
		}
		intent.setClass(activity, ActivityMerceVal.class);
		// The result comes back to MyOrderDetailActivity's onActivityResult under request code 1.
		activity.startActivityForResult(intent, 1);
	}
}
