/*
 * "All" filter button. It stores tab 0 as currentTab, filters orders for tab 0 and highlights that
 * tab.
 */
package com.renterix.rausermobile;

import android.view.View;

class OrderFilterAllListener implements View.OnClickListener {

    final MyOrderActivity activity;

    OrderFilterAllListener(MyOrderActivity myOrderActivity) {
        activity = myOrderActivity;
    }

    @Override
    public void onClick(View view) {
        // currentTab must be set because OrderActivityHandler re-applies it after each reload.
        activity.currentTab = 0;
        activity.filterOrder(0, true);
        activity.selectTab(0);
    }
}
