/*
 * Opens the user's own listings screen through MarketActivity.openMyMarket.
 */
package com.renterix.rausermobile;

import android.view.View;

class MarketMyMarketClickListener implements View.OnClickListener {

    final MarketActivity activity;

    MarketMyMarketClickListener(MarketActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.openMyMarket();
    }

}
