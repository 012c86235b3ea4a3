/*
 * Click listener that closes the guide detail screen by finishing the GuideDetailActivity it
 * holds.
 */
package com.renterix.rausermobile;

import android.view.View;

class GuideDetailFinishListener implements View.OnClickListener {
    final GuideDetailActivity activity;

    GuideDetailFinishListener(GuideDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
