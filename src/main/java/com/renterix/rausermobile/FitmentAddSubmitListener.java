/*
 * Passes a click on to FitmentAddActivity.submit; the clicked view itself is not used.
 */
package com.renterix.rausermobile;

import android.view.View;

class FitmentAddSubmitListener implements View.OnClickListener {
    final FitmentAddActivity activity;

    FitmentAddSubmitListener(FitmentAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submit();
    }
}
