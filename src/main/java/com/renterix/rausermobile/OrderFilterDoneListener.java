/*
 * Filter button for tab 3. It stores the tab as currentTab, refilters orders and highlights the
 * tab.
 */
package com.renterix.rausermobile;

import android.view.View;

class OrderFilterDoneListener implements View.OnClickListener {

    final MyOrderActivity activity;

    OrderFilterDoneListener(MyOrderActivity myOrderActivity) {
        activity = myOrderActivity;
    }

    @Override
    public void onClick(View view) {
        // Setting currentTab first lets OrderActivityHandler keep this filter after a refresh.
        activity.currentTab = 3;
        activity.filterOrder(3, true);
        activity.selectTab(3);
    }
}
