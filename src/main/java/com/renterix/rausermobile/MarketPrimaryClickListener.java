package com.renterix.rausermobile;

import android.view.View;

class MarketPrimaryClickListener implements View.OnClickListener {

    final MarketActivity activity;

    MarketPrimaryClickListener(MarketActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.openMyMarket();
    }

}
