package com.renterix.rausermobile;

import android.view.View;

import com.renterix.api.LoginSession;

class EventCallCheckListener implements View.OnClickListener {
    final EventActivity activity;

    EventCallCheckListener(EventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (LoginSession.getUserCount(activity) > 1) {
            activity.openUserList();
        }
    }
}
