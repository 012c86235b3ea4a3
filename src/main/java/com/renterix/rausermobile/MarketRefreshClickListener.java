/*
 * On click, calls updateEmptyView with true and then starts a header refresh on the market list
 * with argument 0.
 */
package com.renterix.rausermobile;

import android.view.View;

class MarketRefreshClickListener implements View.OnClickListener {

    final MarketActivity activity;

    MarketRefreshClickListener(MarketActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.updateEmptyView(true);
        activity.marketList.triggerHeaderRefresh(0);
    }

}
