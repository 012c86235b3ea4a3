package com.renterix.rausermobile;

import android.view.View;

class MarketReloadClickListener implements android.view.View.OnClickListener {

    final MarketActivity activity;

    MarketReloadClickListener(MarketActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.openMarketAdd();
    }

}
