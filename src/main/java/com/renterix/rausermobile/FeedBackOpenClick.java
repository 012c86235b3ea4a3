/*
 * Click listener on the suggestion list that opens FeedBackActivity and waits for its result under
 * request code 4.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.view.View;

class FeedBackOpenClick implements View.OnClickListener {
	final SuggestListActivity activity;

	FeedBackOpenClick(SuggestListActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Single-top means no second feedback screen is started if one is already on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(activity, FeedBackActivity.class);
		activity.startActivityForResult(intent, 4);
	}
}
