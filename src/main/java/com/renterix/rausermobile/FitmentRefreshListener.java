package com.renterix.rausermobile;

import android.view.View;

class FitmentRefreshListener implements View.OnClickListener {
    final FitmentActivity activity;

    FitmentRefreshListener(FitmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openUserList();
    }
}
