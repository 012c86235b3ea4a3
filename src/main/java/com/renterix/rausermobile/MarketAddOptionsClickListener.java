package com.renterix.rausermobile;

import android.view.View;

class MarketAddOptionsClickListener implements View.OnClickListener {

    final MarketAddActivity activity;

    MarketAddOptionsClickListener(MarketAddActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.toggleToolsPanel();
    }

}
