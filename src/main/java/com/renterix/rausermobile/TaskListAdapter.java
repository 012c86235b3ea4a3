/*
 * Feeds TaskListActivity's list with one row per element of the "Item" array in activity.taskData.
 * The array is read again on every call, so replacing taskData and calling notifyDataSetChanged is
 * enough to refresh. getView reuses inflated rows through TaskListItemViewHolder, fills the text
 * fields, colours the state and shows up to four images loaded by TaskListActivity.showTaskImage.
 * Each image view is tagged with its row and slot, so the shared itemClickListener can find the
 * row.
 */
package com.renterix.rausermobile;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renterix.controls.XListViewHScroll;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskListAdapter extends BaseAdapter {

	final TaskListActivity activity;
	private LayoutInflater inflater;
	
	/**
	 * Scratch values that getView overwrites for each row; nothing reads them between calls.
	 */
	private String servType;
	private String orderNo;
	private String eventId;
	private String workers;
	private String state;
	private String img1;
	private String img2;
	private String img3;
	private String img4;
	
	public TaskListAdapter(TaskListActivity act, Context context) {		
		activity = act;
		this.inflater = LayoutInflater.from(context);
	}	
	
	@Override
	public int getCount() {
		// If taskData is null, or "Item" is missing or not an array, the list has 0 rows; the
		// JSONException is swallowed.
		if (activity.taskData != null) {
			try {
				JSONArray itemArray = activity.taskData.getJSONArray("Item");
				if (itemArray != null)
					return itemArray.length();
			} catch (JSONException e) {	
				
			}
		}
		
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (activity.taskData != null) {
			try {
				JSONArray itemArray = activity.taskData.getJSONArray("Item");
				// Positions at or past the end return null, and any JSON error also ends in null.
				if (itemArray != null && position < itemArray.length()) {
					return itemArray.get(position);
				}
			} catch (JSONException e) { }
		}
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskListItemViewHolder holder;
		// The first use of a row inflates the layout and looks up every child view once into a
		// holder. It attaches the shared image click listener and stores the holder as the view's
		// tag. A recycled row takes its holder back from that tag.
		if (convertView == null) {
			
			holder = new TaskListItemViewHolder(this.activity);
			
			convertView = inflater.inflate(R.layout.activity_task_list_item, null);
			holder.content = (TextView) convertView.findViewById(R.id.ra_content);			
			holder.titleInfo = (TextView) convertView.findViewById(R.id.ra_title_info);
			holder.curDate = (TextView) convertView.findViewById(R.id.activity_task_list_item_curdate);
			holder.workers = (TextView) convertView.findViewById(R.id.ra_workers);
			holder.imgHost = (XListViewHScroll) convertView.findViewById(R.id.ra_img_host);
			holder.imageView1 = (ImageView) convertView.findViewById(R.id.ra_img1);
			holder.imageView2 = (ImageView) convertView.findViewById(R.id.ra_img2);
			holder.imageView3 = (ImageView) convertView.findViewById(R.id.ra_img3);
			holder.imageView4 = (ImageView) convertView.findViewById(R.id.ra_img4);
			
			holder.imgVLine = (TextView) convertView.findViewById(R.id.ra_img_vline);
			holder.imgInfo1 = (TextView) convertView.findViewById(R.id.ra_img_info_1);
			holder.imgInfo2 = (TextView) convertView.findViewById(R.id.ra_img_info_2);
			
			holder.imageView1.setOnClickListener(activity.itemClickListener);
			holder.imageView2.setOnClickListener(activity.itemClickListener);
			holder.imageView3.setOnClickListener(activity.itemClickListener);
			holder.imageView4.setOnClickListener(activity.itemClickListener);
			holder.state = (TextView) convertView.findViewById(R.id.ra_state);
			convertView.setTag(holder);
		} else {
			holder = (TaskListItemViewHolder) convertView.getTag();
		}
		
		// This is set on every bind because a recycled row may last have shown another position.
		holder.imgHost.scrollPosition = position;
		// tag format "<row>|<image index>", parsed by the image click listener
		holder.imageView1.setTag(position + "|0");
		// For row 5 the four tags are 5|0, 5|1, 5|2 and 5|3.
		holder.imageView2.setTag(position + "|1");
		holder.imageView3.setTag(position + "|2");
		holder.imageView4.setTag(position + "|3");
		
		
		// A missing key makes getString throw, and the exception is only logged. The row's
		// remaining views then keep whatever the recycled view showed last.
		try {
			JSONArray itemArray = activity.taskData.getJSONArray("Item");						
			JSONObject item = itemArray.getJSONObject(position);
			
			servType = item.getString("servtype_t");
			orderNo = item.getString("orderno");
			eventId = item.getString("idevent");
			
			workers = item.getString("workers");
			workers = workers != null && !workers.equals("") ? workers : "";
			// The show time is appended only when workers is non-empty; workers "W1" with showtime
			// " 09:30" shows "W1 09:30".
			if (workers != null && !workers.equals("")) {							
				workers += item.getString("showtime"); 
			}
			state = item.getString("state");
			
			holder.content.setText(item.getString("content"));
			holder.titleInfo.setText(servType + "(" + orderNo + ")");
			holder.workers.setText(workers); 
			
			holder.curDate.setText(item.getString("curdate"));
			holder.state.setText(item.getString("state_t"));
			
			// States 02, 03, 70 and 10 get the first colour int and every other state gets the
			// second.
			if ("02".equals(state) 
					|| "03".equals(state)
					|| "70".equals(state)
					|| "10".equals(state)) {
				holder.state.setTextColor(-10581056);
			}
			else {
				holder.state.setTextColor(-7131088);
			}
			
			// The captions and the divider are hidden on every bind so a recycled row never keeps
			// them. Images 1 and 2 turn imgInfo1 back on, and images 3 and 4 turn on imgInfo2 and
			// imgVLine.
			holder.imgInfo1.setVisibility(View.GONE);
			holder.imgInfo2.setVisibility(View.GONE);
			holder.imgVLine.setVisibility(View.GONE);
			img1 = item.getString("img1");
			// A non-empty image name shows its view and starts loading with the row's order number
			// and event id; an empty name hides the view.
			if (img1 != null && !img1.equals("")) {
				holder.imageView1.setVisibility(View.VISIBLE);
				holder.imgInfo1.setVisibility(View.VISIBLE);
				TaskListActivity.showTaskImage(activity, orderNo, eventId, img1, "", holder.imageView1);			
			}
			else {
				holder.imageView1.setVisibility(View.GONE);
			}
			
			img2 = item.getString("img2");
			if (img2 != null && !img2.equals("")) {
				holder.imageView2.setVisibility(View.VISIBLE);
				holder.imgInfo1.setVisibility(View.VISIBLE);
				
				TaskListActivity.showTaskImage(activity, orderNo, eventId, img2, "", holder.imageView2);
			}
			else {
				holder.imageView2.setVisibility(View.GONE);
			}
			
			img3 = item.getString("img3");
			if (img3 != null && !img3.equals("")) {	
				holder.imageView3.setVisibility(View.VISIBLE);
				holder.imgInfo2.setVisibility(View.VISIBLE);
				holder.imgVLine.setVisibility(View.VISIBLE);
				
				TaskListActivity.showTaskImage(activity, orderNo, eventId, img3, "", holder.imageView3);
			}
			else {
				holder.imageView3.setVisibility(View.GONE);
			}
			
			img4 = item.getString("img4");
			if (img4 != null && !img4.equals("")) {
				holder.imageView4.setVisibility(View.VISIBLE);
				holder.imgInfo2.setVisibility(View.VISIBLE);
				holder.imgVLine.setVisibility(View.VISIBLE);

				TaskListActivity.showTaskImage(activity, orderNo, eventId, img4, "", holder.imageView4);
			}
			else {
				holder.imageView4.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			
			Log.w("loadimg----", e.getMessage());
		}
		
		return convertView;
	}

}
