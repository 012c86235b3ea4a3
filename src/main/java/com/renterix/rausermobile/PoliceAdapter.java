/*
 * List adapter that reads PoliceActivity's responseJson on every call instead of copying it.
 * getCount, getItem and getView each fetch the "Item" array again, so a replaced response is
 * picked up the next time the list queries the adapter. Rows are inflated from
 * activity_police_item, keep their views in a PoliceViewHolder tag, and hand the photo to the
 * activity's loadImage.
 */
package com.renterix.rausermobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presents responseJson's "Item" array as one row per policeman.
 */
public class PoliceAdapter extends BaseAdapter {
	final PoliceActivity activity;
	
	/**
	 * Built from the context passed in, not from the activity field.
	 */
	private LayoutInflater inflater;
	private String fileName;
	
	public PoliceAdapter(PoliceActivity activity, Context context) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// Returns 0 when there is no response yet or it has no "Item" array, because getJSONArray
		// throws on a missing key.
		if (activity.responseJson != null) {
			try {
				JSONArray array = activity.responseJson.getJSONArray("Item");
				if (array != null) {
					return array.length();
				}
			} catch (JSONException e) {
			}
		}
		return 0;
	}
	
	@Override
	public Object getItem(int position) {
		if (activity.responseJson != null) {
			try {
				JSONArray array = activity.responseJson.getJSONArray("Item");
				// Returns null for a position past the end of the array instead of throwing.
				if (array != null && position < array.length()) {
					return array.get(position);
				}
			} catch (JSONException e) {
			}
		}
		// Also returned when responseJson is null or has no "Item" array.
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable across data changes.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PoliceViewHolder holder;
		// A recycled row keeps its holder in the tag, so the views are looked up only once.
		if (convertView == null) {
			holder = new PoliceViewHolder(activity);
			// Inflated with a null parent, so the root's layout parameters from XML are not
			// applied.
			convertView = inflater.inflate(R.layout.activity_police_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.policename);
			holder.rankText = (TextView) convertView.findViewById(R.id.policerank);
			holder.mobileText = (TextView) convertView.findViewById(R.id.mobilephone);
			holder.officeText = (TextView) convertView.findViewById(R.id.officephone);
			holder.photo = (ImageView) convertView.findViewById(R.id.head);
			holder.mottoText = (TextView) convertView.findViewById(R.id.workmotto);
			convertView.setTag(holder);
		} else {
			holder = (PoliceViewHolder) convertView.getTag();
		}
		
		// If a field is missing, filling stops there. Fields set earlier show the new values, and
		// later ones keep whatever the row showed before.
		try {
			// A null responseJson throws here too and is caught below, so the row comes back
			// unchanged.
			JSONArray jsonArray = activity.responseJson.getJSONArray("Item");
			JSONObject obj_item = jsonArray.getJSONObject(position);

			// The name is shown with the id in parentheses: "A" and "7" give "A(7)".
			String policename = obj_item.getString("policename") + "(" + obj_item.getString("idpoliceman") + ")";
			holder.nameText.setText(policename);
			holder.rankText.setText(obj_item.getString("policerank"));
			holder.officeText.setText(obj_item.getString("officephone"));
			holder.mobileText.setText(obj_item.getString("mobilephone"));
			holder.mottoText.setText(obj_item.getString("workmotto"));
			// The field is overwritten on each row and is only used for this call.
			fileName = obj_item.getString("filename");
			// The photo is requested for every bound row, and the "l" argument is passed to
			// loadImage as is.
			activity.loadImage(fileName, "l", holder.photo);
		} catch (Exception e) {

		}
		
		return convertView;
	}
}
