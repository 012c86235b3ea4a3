package com.renterix.rausermobile;

import android.view.View;

class AccountCountListener implements View.OnClickListener {
    final AccountActivity activity;

    AccountCountListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.listView.triggerHeaderRefresh(0);
    }
}
