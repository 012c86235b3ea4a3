/*
 * Submit button of the password screen; a click calls ModifyPwdActivity.submit.
 */
package com.renterix.rausermobile;

import android.view.View;

class ModifyPwdSubmitListener implements View.OnClickListener {
	final ModifyPwdActivity activity;

	ModifyPwdSubmitListener(ModifyPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submit();
	}
}
