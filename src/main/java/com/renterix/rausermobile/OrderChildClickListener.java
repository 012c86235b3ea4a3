/*
 * Opens the order detail screen when a goods row inside an order is tapped.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.ExpandableListView;

import org.json.JSONObject;

class OrderChildClickListener implements ExpandableListView.OnChildClickListener {

    final MyOrderActivity activity;

    OrderChildClickListener(MyOrderActivity myOrderActivity) {
        activity = myOrderActivity;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i2, long l) {
        try {

            // Only the group index i picks the order, and the child index i2 is ignored. A missing
            // key or a null filteredOrders falls into the empty catch, so nothing opens.
            JSONObject orderJson = activity.filteredOrders.getJSONArray("Item").getJSONObject(i);
            String orderno = orderJson.getString("orderno");

            activity.openOrderDetail(orderno);
        } catch (Exception e) {

        }
        // Returning false reports the click as not consumed.
        return false;
    }


}
