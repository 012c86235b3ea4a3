/*
 * Back button of the password screen; finishing drops whatever was typed but not submitted.
 */
package com.renterix.rausermobile;

import android.view.View;

class ModifyPwdBackListener implements View.OnClickListener {
	final ModifyPwdActivity activity;

	ModifyPwdBackListener(ModifyPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
