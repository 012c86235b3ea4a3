/*
 * Calls openUserList only when LoginSession counts more than one user; with zero or one, a tap
 * does nothing.
 */
package com.renterix.rausermobile;

import android.view.View;

import com.renterix.api.LoginSession;

class EventUserClickListener implements View.OnClickListener {
    final EventActivity activity;

    EventUserClickListener(EventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (LoginSession.getUserCount(activity) > 1) {
            activity.openUserList();
        }
    }
}
