package com.renterix.rausermobile;

import android.view.View;

class FitmentAddMenuListener implements View.OnClickListener {
    final FitmentAddActivity activity;

    FitmentAddMenuListener(FitmentAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.clearSlotViews();
    }
}
