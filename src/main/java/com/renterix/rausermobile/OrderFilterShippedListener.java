/*
 * Filter button for tab 2. It stores the tab as currentTab, refilters orders and highlights the
 * tab.
 */
package com.renterix.rausermobile;

import android.view.View;

class OrderFilterShippedListener implements View.OnClickListener {

    final MyOrderActivity activity;

    OrderFilterShippedListener(MyOrderActivity myOrderActivity) {
        activity = myOrderActivity;
    }

    @Override
    public void onClick(View view) {
        // Setting currentTab first lets OrderActivityHandler keep this filter after a refresh.
        activity.currentTab = 2;
        activity.filterOrder(2, true);
        activity.selectTab(2);
    }
}
