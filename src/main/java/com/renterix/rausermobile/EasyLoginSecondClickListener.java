package com.renterix.rausermobile;

import android.view.View;

class EasyLoginSecondClickListener implements View.OnClickListener {
    final EasyLoginActivity activity;

    EasyLoginSecondClickListener(EasyLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.login();
    }
}
