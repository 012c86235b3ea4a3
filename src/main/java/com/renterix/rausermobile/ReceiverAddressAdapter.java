/*
 * Feeds the receiving-address list from the activity's addressData JSON, whose "Item" array holds
 * one object per address with receiver, telcode and destination strings. addressData is read again
 * on every call, so once the activity replaces that object, notifyDataSetChanged is what makes the
 * list show the new rows. Each row's edit button carries its row index as a tag and shares the
 * activity's edit listener.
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

public class ReceiverAddressAdapter extends BaseAdapter {
	final ReceiverAddressActivity activity;
	LayoutInflater inflater;

	public ReceiverAddressAdapter(ReceiverAddressActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null addressData or a missing "Item" key both give 0 rows; getJSONArray throws on a
	 * missing key instead of returning null, so the catch covers that case.
	 */
	@Override
	public int getCount() {
		if (activity.addressData != null) {
			try {
				JSONArray items = activity.addressData.getJSONArray("Item");
				if (items != null) {
					return items.length();
				}
			} catch (JSONException e) {
			}
		}
		return 0;
	}

	/**
	 * Returns the raw array element, normally a JSONObject, or null for a position at or past the
	 * end of the array.
	 */
	@Override
	public Object getItem(int position) {
		if (activity.addressData != null) {
			try {
				JSONArray items = activity.addressData.getJSONArray("Item");
				if (items != null && position < items.length()) {
					return items.get(position);
				}
			} catch (JSONException e) {
			}
		}
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		ReceiverViewHolder viewHolder;
		// A new row is inflated once and its views are looked up once; the holder stored as the
		// view's tag spares those lookups when a recycled row comes back.
		if (convertView == null) {
			viewHolder = new ReceiverViewHolder(this);
			convertView = inflater.inflate(R.layout.activity_receiver_address_list_item, null);
			viewHolder.receiverText = (TextView) convertView.findViewById(R.id.receiver);
			viewHolder.telcodeText = (TextView) convertView.findViewById(R.id.telcode);
			viewHolder.addressText = (TextView) convertView.findViewById(R.id.address);
			viewHolder.editButton = (ImageButton) convertView.findViewById(R.id.edit);
			viewHolder.editButton.setOnClickListener(activity.editClickListener);
			viewHolder.divider = convertView.findViewById(R.id.vline);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ReceiverViewHolder) convertView.getTag();
		}
		
		// 设置编辑按钮的Tag
		viewHolder.editButton.setTag(Integer.valueOf(i));
		
		// Row 0 hides its divider and every later row shows it; both branches are needed because a
		// view recycled from row 3 into row 0 would otherwise keep its divider.
		if (i > 0) {
			viewHolder.divider.setVisibility(View.VISIBLE);
		} else {
			viewHolder.divider.setVisibility(View.GONE);
		}
		
		// addressData is not null-checked here because getView is only reached for rows that
		// getCount reported, and that requires a non-null addressData.
		try {
			JSONArray items = activity.addressData.getJSONArray("Item");
			if (items != null) {
				JSONObject item = items.getJSONObject(i);
				viewHolder.receiverText.setText(item.getString("receiver"));
				viewHolder.telcodeText.setText(item.getString("telcode"));
				viewHolder.addressText.setText(item.getString("destination"));
			}
		} catch (JSONException e) {
		}
		return convertView;
	}
}
