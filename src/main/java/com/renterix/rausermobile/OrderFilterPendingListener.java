/*
 * Filter button for tab 1. It stores the tab as currentTab, refilters orders and highlights the
 * tab.
 */
package com.renterix.rausermobile;

import android.view.View;

class OrderFilterPendingListener implements View.OnClickListener {

    final MyOrderActivity activity;

    OrderFilterPendingListener(MyOrderActivity myOrderActivity) {
        activity = myOrderActivity;
    }

    @Override
    public void onClick(View view) {
        // Setting currentTab first lets OrderActivityHandler keep this filter after a refresh.
        activity.currentTab = 1;
        activity.filterOrder(1, true);
        activity.selectTab(1);
    }

}
