/*
 * A tap on the head image only makes MeActivity's toolsTopLayout visible; nothing here hides it
 * again.
 */
package com.renterix.rausermobile;

import android.view.View;

class HeadImgClickListener implements View.OnClickListener {
	final MeActivity activity;

	HeadImgClickListener(MeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toolsTopLayout.setVisibility(View.VISIBLE);
	}
}
