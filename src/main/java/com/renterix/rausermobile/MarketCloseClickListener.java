/*
 * Finishes the market screen when the bound view is clicked; no result is set here.
 */
package com.renterix.rausermobile;

import android.view.View;

class MarketCloseClickListener implements android.view.View.OnClickListener {

    final MarketActivity activity;

    MarketCloseClickListener(MarketActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
