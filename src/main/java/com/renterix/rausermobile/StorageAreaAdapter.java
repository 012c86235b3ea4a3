/*
 * Lists storage areas from the activity's items, showing each map's merc value in a one-line row.
 * Row counts and items come straight from activity.items, so that list must be non-null before the
 * list view asks for rows, and changes to it appear after notifyDataSetChanged.
 */
package com.renterix.rausermobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Map;

public class StorageAreaAdapter extends BaseAdapter {
	final StorageAreaListActivity activity;

	private LayoutInflater inflater;

	public StorageAreaAdapter(StorageAreaListActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return activity.items.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		StorageAreaViewHolder holder = null;
		// A new row gets a holder stored as its tag; a recycled row reuses that holder and only
		// has its text replaced.
		if (convertView == null) {
			holder = new StorageAreaViewHolder(activity);
			convertView = inflater.inflate(R.layout.area_list_item, null);
			holder.areaText = (TextView) convertView.findViewById(R.id.area);
			convertView.setTag(holder);
		} else {
			holder = (StorageAreaViewHolder) convertView.getTag();
		}

		// Row i reads items[i] directly, with no offset; the item click listener is where one is
		// subtracted.
		Map<?, ?> map = (Map<?, ?>) activity.items.get(i);
		holder.areaText.setText(map.get("merc").toString());
		return convertView;
	}
}
