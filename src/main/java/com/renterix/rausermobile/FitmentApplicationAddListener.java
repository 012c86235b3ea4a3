/*
 * Passes a click on to FitmentApplicationActivity.openAddPage, using the activity fixed at
 * construction.
 */
package com.renterix.rausermobile;

import android.view.View;

class FitmentApplicationAddListener implements View.OnClickListener {
    final FitmentApplicationActivity activity;

    FitmentApplicationAddListener(FitmentApplicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openAddPage();
    }
}
