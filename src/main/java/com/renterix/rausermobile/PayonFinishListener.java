/*
 * Click listener that closes Charge_PayonActivity by calling finish.
 */
package com.renterix.rausermobile;

import android.view.View;

class PayonFinishListener implements View.OnClickListener {
	final Charge_PayonActivity activity;
	PayonFinishListener(Charge_PayonActivity activity){
		this.activity = activity;
	}
    public void onClick(View v) {
		activity.finish();
	}
}
