/*
 * The tools panel's cancel button toggles the panel through MarketAddActivity, the same call the
 * panel host makes.
 */
package com.renterix.rausermobile;

import android.view.View;

class MarketAddToolsCancelClickListener implements View.OnClickListener {

    final MarketAddActivity activity;

    MarketAddToolsCancelClickListener(MarketAddActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.toggleToolsPanel();
    }

}
