/*
 * Click listener that closes the guide screen by finishing the GuideActivity it was given.
 */
package com.renterix.rausermobile;

import android.view.View;

class GuideFinishListener implements View.OnClickListener {
    final GuideActivity activity;

    GuideFinishListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
