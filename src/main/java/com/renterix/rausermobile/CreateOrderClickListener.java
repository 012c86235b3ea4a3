package com.renterix.rausermobile;

import android.view.View;

class CreateOrderClickListener implements android.view.View.OnClickListener {

    final ActivityCreateOrder activity;

    CreateOrderClickListener(ActivityCreateOrder act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.openReceiverAddress();
    }

}
