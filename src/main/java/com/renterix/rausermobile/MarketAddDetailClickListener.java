package com.renterix.rausermobile;

import android.view.View;

class MarketAddDetailClickListener implements View.OnClickListener {

    final MarketAddActivity activity;

    MarketAddDetailClickListener(MarketAddActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.toggleToolsPanel();
    }

}
