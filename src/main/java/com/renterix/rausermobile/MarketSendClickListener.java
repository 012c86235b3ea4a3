/*
 * The send button hands the typed comment over to MarketActivity.submitComment.
 */
package com.renterix.rausermobile;

import android.view.View;

class MarketSendClickListener implements View.OnClickListener {

    final MarketActivity activity;

    MarketSendClickListener(MarketActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.submitComment();
    }

}
