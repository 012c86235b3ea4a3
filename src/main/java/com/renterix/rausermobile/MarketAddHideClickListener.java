package com.renterix.rausermobile;

import android.view.View;

class MarketAddHideClickListener implements View.OnClickListener {

    final MarketAddActivity activity;

    MarketAddHideClickListener(MarketAddActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.toolsHost.setVisibility(View.GONE);
        activity.openGallery(0);
    }

}
