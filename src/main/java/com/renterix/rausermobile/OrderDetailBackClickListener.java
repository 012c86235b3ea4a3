/*
 * Back button for the order detail screen; a click finishes MyOrderDetailActivity.
 */
package com.renterix.rausermobile;

import android.view.View;

class OrderDetailBackClickListener implements View.OnClickListener {

    final MyOrderDetailActivity activity;

    OrderDetailBackClickListener(MyOrderDetailActivity myOrderDetailActivity) {
        activity = myOrderDetailActivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
