/*
 * Binds activity.orders to list rows, with one Map per order holding orderno, orderdate,
 * orderstatus_t, orderstatus, orderamount and orderdesc. The count and the items come straight
 * from that list on every call, so it must not be null while the adapter is in use. Rows recycle
 * ChargeOrdersItemHolder instances kept in each view's tag.
 */
package com.renterix.rausermobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Map;

public class ChargeOrdersAdapter extends BaseAdapter {
	
	final ChargeOrdersActivity activity;

	private LayoutInflater inflater;
	
	public ChargeOrdersAdapter(ChargeOrdersActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.activity.orders.size();
	}

	@Override
	public Object getItem(int position) {
		return this.activity.orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are just positions in orders.
		return position;
	}

	/**
	 * Scratch values that getView resets and refills for each row. They carry nothing between
	 * rows.
	 */
	private String orderNo;
	private String orderDate;
	private String orderStatusCode;
	private String orderStatusText;
	double amount;
	private String orderDesc;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChargeOrdersItemHolder holder;
		// Only a new row is inflated and has its TextViews looked up. A recycled row takes its
		// holder back from the tag.
		if(convertView == null) {
			holder = new ChargeOrdersItemHolder(this);
			convertView = inflater.inflate(R.layout.activity_charge_orders_item, null);
			
			holder.titleText = (TextView)convertView.findViewById(R.id.activity_charge_orders_item_title_info);
			holder.orderNoText = (TextView)convertView.findViewById(R.id.activity_charge_orders_item_orderno);
			holder.statusText = (TextView)convertView.findViewById(R.id.activity_charge_orders_item_orderstatus);
			holder.amountText = (TextView)convertView.findViewById(R.id.activity_charge_orders_item_orderamount);
			holder.descText = (TextView)convertView.findViewById(R.id.activity_charge_orders_item_orderdesc);
			
			convertView.setTag(holder);
		}else {
			holder = (ChargeOrdersItemHolder)convertView.getTag();
		}
		
		Map item = (Map)this.activity.orders.get(position);
		
		// These are reset so a key missing from this order does not show the previous row's value.
		orderNo = "";
		orderDate = "";
		orderStatusText = "";
		orderStatusCode = "";
		amount = 0;
		orderDesc = "";
		
		if(item.get("orderno") != null) {
			orderNo = item.get("orderno") + "";
		}
		if(item.get("orderdate") != null) {
			orderDate = item.get("orderdate") + "";
		}
		if(item.get("orderstatus_t") != null) {
			orderStatusText = item.get("orderstatus_t") + "";
		}
		if(item.get("orderstatus") != null) {
			orderStatusCode = item.get("orderstatus") + "";
		}
		if(item.get("orderamount") != null) {
			// orderamount is cast directly, so it must arrive as a Double.
			amount = (Double)item.get("orderamount");
		}
		if(item.get("orderdesc") != null) {
			orderDesc = item.get("orderdesc") + "";
		}
		
		// The status code, not the status text, chooses one of four text colours: one for "--",
		// one for ">>" or ">1", one for "99" or "<<", and one for any other code, including an
		// empty or missing one.
		if("--".equals(orderStatusCode)) {
			holder.statusText.setTextColor(0xff7e8689);
		}else if(">>".equals(orderStatusCode)||">1".equals(orderStatusCode)) {
			holder.statusText.setTextColor(0x995e8bc0);
		}else if("99".equals(orderStatusCode)||"<<".equals(orderStatusCode)) {
			holder.statusText.setTextColor(0xff5e8bc0);
		}else {
			holder.statusText.setTextColor(0xff933030);
		}
		holder.titleText.setText(orderDate);
		holder.orderNoText.setText(orderNo);
		holder.statusText.setText(orderStatusText);
		// Example: an amount of 1234.5 shows as ￥1,234.50元 when the default locale groups digits
		// with commas.
		holder.amountText.setText("￥" + String.format("%1$,.2f", amount) + "元");
		holder.descText.setText(orderDesc);
		return convertView;
	}

}
