/*
 * Dismiss listener that finishes the fitment-add activity as soon as the dialog it is attached to
 * closes, without setting a result code.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;

class FitmentAddDismissListener implements DialogInterface.OnDismissListener {
    final FitmentAddActivity activity;

    FitmentAddDismissListener(FitmentAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
