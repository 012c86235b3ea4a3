/*
 * List adapter that shows each entry of activity.items as one text row holding its maintitle
 * value, reading the list live on each call.
 */
package com.renterix.rausermobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Map;

class PoliceListGuideAdapter extends BaseAdapter {
	final PoliceListActivity activity;

	private LayoutInflater inflater;
	
	public PoliceListGuideAdapter(PoliceListActivity activity, Context context) {
		super();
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
	public View getView(int position, View view, ViewGroup parent) {
		// Recycles the old row view; no holder is kept, so the text view is looked up again on
		// every bind.
		if (view == null) {
			view = inflater.inflate(R.layout.guide_item, null);
		}
		
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) activity.items.get(position);
		TextView itemText = (TextView) view.findViewById(R.id.ra_guide_item);
		// A missing or null maintitle value throws NullPointerException here.
		itemText.setText(map.get("maintitle").toString());

		return view;
	}
}
