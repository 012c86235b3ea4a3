/*
 * A click on the tools panel host toggles the panel, the same call the cancel button makes in
 * MarketAddActivity.
 */
package com.renterix.rausermobile;

import android.view.View;

class MarketAddToolsHostClickListener implements View.OnClickListener {

    final MarketAddActivity activity;

    MarketAddToolsHostClickListener(MarketAddActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.toggleToolsPanel();
    }

}
