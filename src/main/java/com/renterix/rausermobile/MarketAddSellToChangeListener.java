/*
 * Keeps the add screen's sale mode in step with the radio group: choosing sellto1 sets sellTo to
 * 1, hides the cost price row and titles the price as a purchase price, while any other choice
 * sets sellTo to 0, shows the cost price and titles the price as a selling price.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.RadioGroup;

/***********下面是售卖方式*******************/
class MarketAddSellToChangeListener implements RadioGroup.OnCheckedChangeListener {

    final MarketAddActivity activity;

    MarketAddSellToChangeListener(MarketAddActivity act) {
        activity = act;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        if (group.getCheckedRadioButtonId() == R.id.sellto1) {
            activity.sellTo = 1;
            activity.costPriceHost.setVisibility(View.GONE);
            activity.quotePriceTitle.setText("求购价");
        } else {
            activity.sellTo = 0;
            activity.costPriceHost.setVisibility(View.VISIBLE);
            activity.quotePriceTitle.setText("卖出价");
        }
    }

}
