/*
 * Handles web-service replies for the order list. For arg1 == 1 it stops the pull-to-refresh
 * header. If a WSResult is attached and handleMessageAndShow accepts it, the handler stores the
 * orders and re-applies the current tab's filter. The title section is reset whenever a result
 * exists.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class OrderActivityHandler extends Handler {

    final MyOrderActivity activity;

    OrderActivityHandler(MyOrderActivity _activity) {
        activity = _activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.arg1 == 1) {
            if (activity.listView != null) {
                activity.listView.stopHeaderRefresh();
                WSResult result = msg.getData().getParcelable("CALL_WS_RESULT");
                if (result != null) {

                    // Re-filtering with currentTab keeps the tab the user picked in effect after
                    // new data arrives.
                    if (activity.handleMessageAndShow(msg)) {
                        activity.onOrdersReceived(result.data);

                        //需要重新筛选
                        activity.filterOrder(activity.currentTab, true);
                    }
                    activity.initTitleSection(false);
                }
            }

        }
    }


}
