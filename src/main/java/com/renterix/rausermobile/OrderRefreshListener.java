/*
 * Refresh button: it calls initTitleSection(true) and triggers the list's header refresh.
 */
package com.renterix.rausermobile;

import android.view.View;

class OrderRefreshListener implements View.OnClickListener {

    final MyOrderActivity activity;

    OrderRefreshListener(MyOrderActivity myOrderActivity) {
        activity = myOrderActivity;
    }

    @Override
    public void onClick(View view) {
        activity.initTitleSection(true);
        // OrderActivityHandler later stops this refresh and calls initTitleSection(false) once the
        // reply arrives.
        activity.listView.triggerHeaderRefresh(0);
    }
}
