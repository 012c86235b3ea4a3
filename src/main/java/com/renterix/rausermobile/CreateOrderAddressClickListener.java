/*
 * Every tap on the address view opens the receiver address screen of ActivityCreateOrder.
 */
package com.renterix.rausermobile;

import android.view.View;

class CreateOrderAddressClickListener implements android.view.View.OnClickListener {

    final ActivityCreateOrder activity;

    CreateOrderAddressClickListener(ActivityCreateOrder act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.openReceiverAddress();
    }

}
