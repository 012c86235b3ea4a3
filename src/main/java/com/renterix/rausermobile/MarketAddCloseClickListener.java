/*
 * Finishes the add screen when the bound view is clicked, without setting a result here, unlike
 * the listener used after a submission.
 */
package com.renterix.rausermobile;

import android.view.View;

class MarketAddCloseClickListener implements View.OnClickListener {

    final MarketAddActivity activity;

    MarketAddCloseClickListener(MarketAddActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
