/*
 * Click listener that closes the fitment-application screen by finishing the
 * FitmentApplicationActivity it holds.
 */
package com.renterix.rausermobile;

import android.view.View;

class FitmentApplicationFinishListener implements View.OnClickListener {
    final FitmentApplicationActivity activity;

    FitmentApplicationFinishListener(FitmentApplicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
