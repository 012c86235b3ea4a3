/*
 * List adapter that shows the guide steps of one PoliceDetailActivity entry, reading rows live
 * from activity.items. Each row shows the step's instruction and number, loads its image through
 * activity.loadImage, and opens the image pager at that row's position when the image is tapped.
 * Rows are recycled through a PoliceDetailGuideViewHolder stored as the view's tag.
 */
package com.renterix.rausermobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

class PoliceDetailGuideAdapter extends BaseAdapter {
	final PoliceDetailActivity activity;
	
	private LayoutInflater inflater;
	/**
	 * Holds only the file name from the latest getView call.
	 */
	private String fileName;
	
	public PoliceDetailGuideAdapter(PoliceDetailActivity activity, Context context) {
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
		// The position doubles as the row id.
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		PoliceDetailGuideViewHolder holder;
		// Child views are found once per new row; recycled rows take the holder back from the tag.
		if (view == null) {
			holder = new PoliceDetailGuideViewHolder(this);
			view = inflater.inflate(R.layout.guide_detail_item, null);
			holder.image = (ImageView) view.findViewById(R.id.ra_img);
			holder.instructionText = (TextView) view.findViewById(R.id.ra_instruction);
			holder.stepText = (TextView) view.findViewById(R.id.ra_step);
			view.setTag(holder);
		} else {
			holder = (PoliceDetailGuideViewHolder) view.getTag();
		}
		// Reset on each bind because a recycled view may have shown another row; the image click
		// listener reads this tag.
		holder.image.setTag(position);
		
		holder.image.setOnClickListener(new PoliceDetailImageClickListener(this));
		
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) activity.items.get(position);
		// The keys instruction, iditems and filename must each map to a non-null value, or
		// toString throws NullPointerException.
		holder.instructionText.setText(map.get("instruction").toString());
		holder.stepText.setText(map.get("iditems").toString());
		fileName = map.get("filename").toString();
		activity.loadImage(activity.idAffairs, fileName, "l", holder.image);
		
		return view;
	}

}
