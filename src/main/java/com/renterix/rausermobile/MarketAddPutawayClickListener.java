/*
 * Tapping the put-away field opens the activity's date-range picker with the current putawayDate
 * and expiredDate; the expiry field makes the same call.
 */
package com.renterix.rausermobile;

import android.view.View;

class MarketAddPutawayClickListener implements android.view.View.OnClickListener {

    final MarketAddActivity activity;

    MarketAddPutawayClickListener(MarketAddActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.openDateRangePicker(activity.putawayDate, activity.expiredDate);
    }

}
