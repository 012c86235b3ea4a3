/*
 * Opens the detail screen for a tapped order header, using the order number at group position i in
 * filteredOrders.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.ExpandableListView;

import org.json.JSONObject;

class OrderGroupClickListener implements ExpandableListView.OnGroupClickListener {

    final MyOrderActivity activity;

    OrderGroupClickListener(MyOrderActivity myOrderActivity) {
        activity = myOrderActivity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
        if (activity.filteredOrders != null) {
            try {
                JSONObject orderJson = activity.filteredOrders.getJSONArray("Item").getJSONObject(i);
                String orderno = orderJson.getString("orderno");
                // Lookup failures are swallowed, so a bad index or missing key simply opens
                // nothing.
                activity.openOrderDetail(orderno);
            } catch (Exception e) {

            }
        }
        // Returning true consumes the click, so tapping a header does not expand or collapse it.
        return true;
    }
}
