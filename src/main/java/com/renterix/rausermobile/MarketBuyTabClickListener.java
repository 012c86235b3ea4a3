/*
 * Buy tab: sets the "sellto" filter to "1" and reloads the market list through
 * MarketActivity.filterMarketData.
 */
package com.renterix.rausermobile;

import android.view.View;

class MarketBuyTabClickListener implements android.view.View.OnClickListener {

    final MarketActivity activity;

    MarketBuyTabClickListener(MarketActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.filterParams.put("sellto", "1");
        activity.filterMarketData();
    }

}
