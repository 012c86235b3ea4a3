/*
 * Click listener that closes the fitment-add screen by finishing FitmentAddActivity.
 */
package com.renterix.rausermobile;

import android.view.View;

class FitmentAddFinishListener implements View.OnClickListener {
    final FitmentAddActivity activity;

    FitmentAddFinishListener(FitmentAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
