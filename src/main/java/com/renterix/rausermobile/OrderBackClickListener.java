/*
 * Back button for the order list screen; a click finishes MyOrderActivity.
 */
package com.renterix.rausermobile;

import android.view.View;

class OrderBackClickListener implements View.OnClickListener {

    final MyOrderActivity activity;

    OrderBackClickListener(MyOrderActivity myOrderActivity) {
        activity = myOrderActivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

}
