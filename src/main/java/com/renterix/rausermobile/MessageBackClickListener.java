/*
 * Back button of the message screen; a click finishes MessageActivity.
 */
package com.renterix.rausermobile;

import android.view.View;

class MessageBackClickListener implements View.OnClickListener {
	final MessageActivity activity;

	MessageBackClickListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
