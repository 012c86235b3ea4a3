/*
 * Click listener that closes the feedback screen by finishing FeedBackActivity, without setting a
 * result code.
 */
package com.renterix.rausermobile;

import android.view.View;

class FeedBackFinishListener implements View.OnClickListener {
    final FeedBackActivity activity;

    FeedBackFinishListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
