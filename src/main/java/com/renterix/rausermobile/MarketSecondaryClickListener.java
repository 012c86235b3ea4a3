package com.renterix.rausermobile;

import android.view.View;

class MarketSecondaryClickListener implements View.OnClickListener {

    final MarketActivity activity;

    MarketSecondaryClickListener(MarketActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.submitComment();
    }

}
