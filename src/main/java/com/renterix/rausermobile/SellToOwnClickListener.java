package com.renterix.rausermobile;

import android.view.View;

class SellToOwnClickListener implements android.view.View.OnClickListener {

    final MarketActivity activity;

    SellToOwnClickListener(MarketActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.filterParams.put("sellto", "1");
        activity.loadUser();
    }

}
