/*
 * Click handler for the order detail's main button, which calls one of two steps on
 * MyOrderDetailActivity depending on the activity's orderInfo.
 */
package com.renterix.rausermobile;

import android.view.View;

class OrderDetailPayClickListener implements View.OnClickListener {

    final MyOrderDetailActivity activity;

    OrderDetailPayClickListener(MyOrderDetailActivity myOrderDetailActivity) {
        activity = myOrderDetailActivity;
    }

    /**
     * With no orderInfo, the order is submitted and the button is disabled to block a second
     * submit. Once orderInfo is set, the same button starts payment.
     */
    @Override
    public void onClick(View view) {
        // An empty orderInfo string is treated like null, so either one leads to a submit.
        if (activity.orderInfo == null || activity.orderInfo.equals("")) {
            activity.submitOrder();
            // Only the clicked view is disabled, and nothing here makes it clickable again.
            view.setClickable(false);
        } else
            //支付
            activity.startPay();
    }

}
