/*
 * Sell tab: sets the "sellto" filter to "0" and reloads the list. The buy tab sets "1".
 */
package com.renterix.rausermobile;

import android.view.View;

class MarketSellTabClickListener implements android.view.View.OnClickListener {

    final MarketActivity activity;

    MarketSellTabClickListener(MarketActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.filterParams.put("sellto", "0");
        activity.filterMarketData();
    }

}
