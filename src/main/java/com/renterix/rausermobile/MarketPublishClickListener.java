/*
 * The publish button asks MarketActivity to open the listing editor through openMarketAdd.
 */
package com.renterix.rausermobile;

import android.view.View;

class MarketPublishClickListener implements android.view.View.OnClickListener {

    final MarketActivity activity;

    MarketPublishClickListener(MarketActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.openMarketAdd();
    }

}
