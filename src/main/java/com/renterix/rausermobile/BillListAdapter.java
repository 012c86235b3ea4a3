/*
 * Feeds the bill list from the JSON object in activity.data, whose "Item" array supplies one row
 * per element. Counts and items are read afresh from that shared object on each call, so
 * BillLoadTask only has to replace activity.data and call notifyDataSetChanged. Rows are inflated
 * once and then recycled through a BillItemHolder kept in each row's tag.
 */
package com.renterix.rausermobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillListAdapter extends BaseAdapter {
	final BillActivity activity;
	
	LayoutInflater inflater;
	
	public BillListAdapter(BillActivity activity, Context context) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null data object or a missing "Item" key both yield 0 rows, since getJSONArray throws
		// and the catch falls through to the final return.
		if (activity.data != null) {
			try {
				JSONArray items = activity.data.getJSONArray("Item"); //数组
				if (items != null) {
					return items.length();
				}
			} catch (JSONException ex) { }
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (activity.data != null) {
			try {
				JSONArray items = activity.data.getJSONArray("Item"); //数组
				// Positions past the end return null instead of throwing.
				if (items != null && position < items.length()) {
					return items.get(position);
				}
			} catch (JSONException ex) { }
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BillItemHolder holder;
		if(convertView == null) {
			holder = new BillItemHolder(this);
			
			convertView = inflater.inflate(R.layout.activity_bill_list_item, null);
			
			holder.invoiceText = (TextView)convertView.findViewById(R.id.invoice);
			holder.billTitleText = (TextView)convertView.findViewById(R.id.billtitle);
			holder.billDescText = (TextView)convertView.findViewById(R.id.billdesc);
			holder.editButton = (ImageButton)convertView.findViewById(R.id.edit);
			// Every edit button shares the activity's clickListener, and the row it belongs to is
			// told apart by the tag set below.
			holder.editButton.setOnClickListener(activity.clickListener);
			
			holder.rowView = convertView.findViewById(R.id.vline);
			
			convertView.setTag(holder);
		}
		else {
			holder = (BillItemHolder)convertView.getTag();
		}
		// Set on every call, not just on inflation, because a recycled row may now show a
		// different position.
		holder.editButton.setTag(position); //用于在click事件中取得当前数据
		
		// The divider line is hidden on the first row only: position 0 gets GONE, position 1 and
		// above get VISIBLE.
		if (position > 0) {
			holder.rowView.setVisibility(View.VISIBLE);
		} else {
			holder.rowView.setVisibility(View.GONE);
		}
		
		try {
			JSONArray items = activity.data.getJSONArray("Item"); //数组
			if (items != null) {
				// If the row lacks any of the three keys, getString throws and the later TextViews
				// keep whatever text the recycled row held.
				JSONObject item = items.getJSONObject(position);
				
				String invoice = item.getString("invoice");//发票号
				String billtitle = item.getString("billtitle");//发票抬头
				String billdesc = item.getString("billdesc");//发票内容

				holder.invoiceText.setText(invoice);
				holder.billTitleText.setText(billtitle);
				holder.billDescText.setText(billdesc);
			}
		} catch (JSONException ex) {
		
		}
		return convertView;
	}
}
