/*
 * The category button opens or closes MarketActivity's right-hand sliding menu.
 */
package com.renterix.rausermobile;

import android.view.View;

class MarketClassMenuClickListener implements View.OnClickListener {

    final MarketActivity activity;

    MarketClassMenuClickListener(MarketActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.slidingMenu.toggleRightMenu();
    }

}
