/*
 * Click listener that closes the fitment screen by finishing the FitmentActivity it was given.
 */
package com.renterix.rausermobile;

import android.view.View;

class FitmentFinishListener implements View.OnClickListener {
    final FitmentActivity activity;

    FitmentFinishListener(FitmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
