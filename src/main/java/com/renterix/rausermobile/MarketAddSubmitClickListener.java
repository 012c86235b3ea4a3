/*
 * Asks the add screen to submit the entered goods when the bound button is clicked; all checking
 * happens in submitGoods.
 */
package com.renterix.rausermobile;

import android.view.View;

class MarketAddSubmitClickListener implements View.OnClickListener {

    final MarketAddActivity activity;

    MarketAddSubmitClickListener(MarketAddActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.submitGoods();
    }

}
