package com.renterix.rausermobile;

import android.view.View;

class FitmentAddSaveListener implements View.OnClickListener {
    final FitmentAddActivity activity;

    FitmentAddSaveListener(FitmentAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.addImageSlotRow();
    }
}
