/*
 * Click listener that closes the event screen by finishing the EventActivity it was given.
 */
package com.renterix.rausermobile;

import android.view.View;

class EventFinishListener implements View.OnClickListener {
    final EventActivity activity;

    EventFinishListener(EventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
