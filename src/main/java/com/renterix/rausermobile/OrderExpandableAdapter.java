/*
 * Feeds the order list's expandable view from activity.filteredOrders. That is a JSON object whose
 * "Item" array holds orders, and each order has its own "Item" array of purchased goods. Groups
 * are orders and children are goods. Every accessor re-reads filteredOrders on each call, so the
 * list reflects whatever the activity currently holds. A null filteredOrders or a JSON error
 * yields null, zero or partly filled views instead of an exception.
 */
package com.renterix.rausermobile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderExpandableAdapter extends BaseExpandableListAdapter {

    final MyOrderActivity activity;

    OrderExpandableAdapter(MyOrderActivity myOrderActivity) {
        activity = myOrderActivity;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        if (activity.filteredOrders != null) {
            try {
                JSONObject orderJson = activity.filteredOrders.getJSONArray("Item").getJSONObject(groupPosition);

                if (orderJson != null) {
                    JSONArray orderItemJson = orderJson.getJSONArray("Item");
                    return orderItemJson.get(childPosition);
                }
            } catch (JSONException e) {

            }

        }
        return null;
    }

    @Override
    public long getChildId(int i, int i2) {
        // Child ids are just the index within the group, so they repeat across groups;
        // hasStableIds reports false.
        return i2;
    }

    /**
     * Image name and goods id of the child bound most recently; every getChildView call overwrites
     * them.
     */
    String image;
    String mercId;

    @Override
    public View getChildView(int i, int i2, boolean b, View view, ViewGroup viewGroup) {
        // A recycled view is reused, and a layout is inflated only when none is passed in.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.my_order_list_child_item, null);
        }
        ImageView img = (ImageView) view.findViewById(R.id.img);
        TextView merc = (TextView) view.findViewById(R.id.merc);
        TextView price = (TextView) view.findViewById(R.id.price);
        TextView count = (TextView) view.findViewById(R.id.count);
        TextView specs = (TextView) view.findViewById(R.id.specs);

        if (activity.filteredOrders != null) {
            try {
                JSONObject orderJson = activity.filteredOrders.getJSONArray("Item").getJSONObject(i);

                if (orderJson != null) {
                    JSONArray orderItemJson = orderJson.getJSONArray("Item");
                    // This writes the bound child into the activity's shared orderJson field, so
                    // after rendering it holds whichever child row was drawn last.
                    activity.orderJson = orderItemJson.getJSONObject(i2);

                    if (activity.orderJson != null) {
                        merc.setText(activity.orderJson.optString("merc"));
                        // Numbers print as doubles, e.g. nowprice 12 shows "￥12.0" and buyin 2
                        // shows "x2.0". A missing key throws here and leaves the remaining fields
                        // showing the recycled view's old text.
                        price.setText("￥" + activity.orderJson.getDouble("nowprice"));
                        count.setText("x" + activity.orderJson.getDouble("buyin"));
                        specs.setText(activity.orderJson.optString("specsdesc"));
                        image = activity.orderJson.optString("img");
                        mercId = activity.orderJson.optString("idmerc");


                        // Hands the goods id, the image name and the "s" argument to the
                        // activity's picture loader for this row's ImageView.
                        activity.SetPictureImage(mercId, image, "s", img);
                    }
                }

            } catch (JSONException e) {

            }
        }

        return view;
    }

    @Override
    public int getChildrenCount(int i) {
        if (activity.filteredOrders != null) {
            try {
                // Zero is returned if any level is missing or the group index is out of range.
                JSONArray orderItems = activity.filteredOrders.getJSONArray("Item").getJSONObject(i).getJSONArray("Item");
                if (orderItems != null)
                    return orderItems.length();
            } catch (JSONException e) {

            }
        }
        return 0;
    }

    @Override
    public Object getGroup(int i) {
        if (activity.filteredOrders != null) {
            try {
                return activity.filteredOrders.getJSONArray("Item").getJSONObject(i);
            } catch (JSONException e) {

            }
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        if (activity.filteredOrders != null) {
            try {
                return activity.filteredOrders.getJSONArray("Item").length();
            } catch (JSONException e) {

            }
        }
        return 0;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.my_order_list_group_item, null);
        }
        TextView orderno = (TextView) view.findViewById(R.id.orderno);
        TextView status = (TextView) view.findViewById(R.id.status);
        // Clearing first keeps a recycled group view from showing another order's number when the
        // lookup fails.
        status.setText("");
        orderno.setText("");

        LinearLayout vlineHost = (LinearLayout) view.findViewById(R.id.vline_host);
        // The vertical line host is hidden only for the first group: group 0 has none, and groups
        // 1 onward show it.
        if (i == 0)
            vlineHost.setVisibility(View.GONE);
        else
            vlineHost.setVisibility(View.VISIBLE);

        if (activity.filteredOrders != null) {
            try {
                JSONObject orderJson = activity.filteredOrders.getJSONArray("Item").getJSONObject(i);

                if (orderJson != null) {
                    // Shows e.g. "订单:12345" followed by the order's status_t text.
                    orderno.setText("订单:" + orderJson.getString("orderno"));
                    status.setText(orderJson.getString("status_t"));
                }
            } catch (JSONException e) {

            }
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i2) {
        // Children must be selectable for OrderChildClickListener to receive taps.
        return true;
    }

}
