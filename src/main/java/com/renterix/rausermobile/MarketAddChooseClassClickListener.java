/*
 * On click, opens ChoiseClassActivity from the add screen for a result under request code 2, which
 * the add screen's result callback must match to receive the answer.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.view.View;

class MarketAddChooseClassClickListener implements android.view.View.OnClickListener {

    final MarketAddActivity activity;

    MarketAddChooseClassClickListener(MarketAddActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, ChoiseClassActivity.class);
        activity.startActivityForResult(intent, 2);
    }

}
