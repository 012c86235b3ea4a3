/*
 * Submit-button listener that hands control to FeedBackActivity.submit(), whatever view was
 * clicked.
 */
package com.renterix.rausermobile;

import android.view.View;

class FeedBackSubmitListener implements View.OnClickListener {
    final FeedBackActivity activity;

    FeedBackSubmitListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submit();
    }
}
