/*
 * Passes a click on to FitmentActivity.openUserList; the tapped view plays no part.
 */
package com.renterix.rausermobile;

import android.view.View;

class FitmentSwitchUserListener implements View.OnClickListener {
    final FitmentActivity activity;

    FitmentSwitchUserListener(FitmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openUserList();
    }
}
