/*
 * Row click handler that opens PoliceDetailActivity for the tapped entry, passing its idaffairs
 * and maintitle values as string extras.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class PoliceListItemClickListener implements AdapterView.OnItemClickListener {
	final PoliceListActivity activity;

	PoliceListItemClickListener(PoliceListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position counts one leading row before the data, so position 3 reads items index 2.
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) activity.items.get(position - 1);

		Intent intent = new Intent();
		intent.setClass(activity, PoliceDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Both keys must map to non-null values or toString throws NullPointerException.
		intent.putExtra("idaffairs", map.get("idaffairs").toString());
		intent.putExtra("maintitle", map.get("maintitle").toString());
		activity.startActivity(intent);
	}
}
