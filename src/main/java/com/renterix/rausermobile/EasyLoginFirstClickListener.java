package com.renterix.rausermobile;

import android.view.View;

class EasyLoginFirstClickListener implements View.OnClickListener {
    final EasyLoginActivity activity;

    EasyLoginFirstClickListener(EasyLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendVcode();
    }
}
