package com.renterix.rausermobile;

import android.view.View;

class FitmentApplicationSaveListener implements View.OnClickListener {
    final FitmentApplicationActivity activity;

    FitmentApplicationSaveListener(FitmentApplicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadUser();
    }
}
