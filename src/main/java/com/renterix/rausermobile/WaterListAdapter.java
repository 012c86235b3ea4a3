/*
 * Row adapter over Water_List_Activity.itemArray, read on every call so a new list shows after
 * notifyDataSetChanged. Each row shows name, description, price, sales and a small image. The
 * row's position is stored on its book button, so the one listener attached per inflated row opens
 * the right item.
 */
package com.renterix.rausermobile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

class WaterListAdapter extends BaseAdapter {
	final Water_List_Activity activity;

	WaterListAdapter(Water_List_Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.itemArray == null ? 0 : activity.itemArray.length();
	}

	@Override
	public Object getItem(int position) {
		return activity.itemArray == null ? null : activity.itemArray.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.activity_water_list_item, null);
			// The listener is attached once per inflated row, but the position tag below is reset
			// on every bind because recycled rows change position.
			convertView.findViewById(R.id.ra_book).setOnClickListener(new WaterListBookClickListener(activity));
		}
		convertView.findViewById(R.id.ra_book).setTag(Integer.valueOf(position));
		try {
			// The getters throw on a missing field, and the catch then leaves the rest of the row
			// as it was. The price is a double joined to the text, so 18 shows as "￥18.0".
			JSONObject item = activity.itemArray.getJSONObject(position);
			((TextView) convertView.findViewById(R.id.ra_merc)).setText(item.getString("merc"));
			((TextView) convertView.findViewById(R.id.ra_titledesc)).setText(item.getString("titledesc"));
			((TextView) convertView.findViewById(R.id.ra_price)).setText("￥" + item.getDouble("price"));
			((TextView) convertView.findViewById(R.id.ra_sellstocks)).setText("销量：" + item.getString("sellstocks"));
			// loadImage does nothing while no customer is known or the row has no image name.
			activity.loadImage(item.getString("idmerc"), item.getString("img"),
					(ImageView) convertView.findViewById(R.id.ra_img));
		} catch (JSONException e) {
		}
		return convertView;
	}
}
