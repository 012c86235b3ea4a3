/*
 * A click on the view it is set on calls FitmentAddActivity.requestQualifyList; the clicked view
 * is not used.
 */
package com.renterix.rausermobile;

import android.view.View;

class FitmentAddQualifyClickListener implements View.OnClickListener {
    final FitmentAddActivity activity;

    FitmentAddQualifyClickListener(FitmentAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestQualifyList();
    }
}
