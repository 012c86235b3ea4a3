package com.renterix.rausermobile;

import android.view.View;

class MarketAddHideResetClickListener implements View.OnClickListener {

    final MarketAddActivity activity;

    MarketAddHideResetClickListener(MarketAddActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.toolsHost.setVisibility(View.GONE);
        activity.openCamera(0);
    }

}
