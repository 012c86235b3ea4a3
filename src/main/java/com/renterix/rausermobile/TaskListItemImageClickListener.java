/*
 * Opens the image pager for a tapped task image. The view's "row|index" tag selects the item in
 * taskData's "Item" array and the start index. The item's non-empty img1 to img4 names are
 * collected in order and passed to the pager with its order number and event id.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class TaskListItemImageClickListener implements OnClickListener {
	
	final TaskListActivity activity;
	
	TaskListItemImageClickListener(TaskListActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		// Any failure, such as a missing tag, a bad number or a missing key, ends the click
		// silently.
		try {
			// The bar sits in a character class because split takes a regex; "3|1" gives row 3 and
			// index 1.
			String[] tag = v.getTag().toString().split("[|]");
			int row = Integer.parseInt(tag[0]);
			int index = Integer.parseInt(tag[1]);
			
			JSONArray itemArray = activity.taskData.getJSONArray("Item");
			if (itemArray != null && itemArray.length() > 0) {
				JSONObject item = itemArray.getJSONObject(row);					
				if (item != null) {
					List<String> imgs = new ArrayList<String>();
					String orderNo = item.getString("orderno");
					String eventId = item.getString("idevent");
					
					String img = item.getString("img1");
					if (img != null && !img.equals("")) {
						imgs.add(img);
					}							
					img = item.getString("img2");
					if (img != null && !img.equals("")) {
						imgs.add(img);
					}							
					img = item.getString("img3");
					if (img != null && !img.equals("")) {
						imgs.add(img);
					}							
					img = item.getString("img4");
					if (img != null && !img.equals("")) {
						imgs.add(img);
					}
					
					TaskListActivity.openImagePager(activity, index, imgs, orderNo, eventId);
				}
			}						
						
		} catch (Exception e) { }
	}

}
