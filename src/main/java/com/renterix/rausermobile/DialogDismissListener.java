/*
 * When the dialog is dismissed, sets result code 1 on the activity and then finishes it; the
 * result is set first so it reaches the caller.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	final BaseChargePayActivity activity;
	
    DialogDismissListener(BaseChargePayActivity activity) {
    	this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    	activity.setResult(1);
    	activity.finish();
    }
}
