/*
 * Reads activity.detailJson on every call instead of copying it, so the list follows a new detail
 * reply once the adapter is notified. Groups come from the "spec" array and children from each
 * group's "item" array. A group title appends its "c_item" value, and a child counts as chosen
 * when its "delok" is 1.
 */
package com.renterix.rausermobile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Spec groups of the detail reply; a group shows its chosen item, a child is marked when chosen.
 */
class WaterDetailSpecAdapter extends BaseExpandableListAdapter {
	final ActivityWaterDetail activity;

	WaterDetailSpecAdapter(ActivityWaterDetail activity) {
		this.activity = activity;
	}

	/**
	 * Null while no detail has loaded or the reply has no spec array; every count then falls to
	 * zero.
	 */
	JSONArray specs() {
		return activity.detailJson == null ? null : activity.detailJson.optJSONArray("spec");
	}

	/**
	 * Null for an out-of-range group or a group without an item array, which gives that group no
	 * children.
	 */
	JSONArray items(int groupPosition) {
		JSONObject g = (JSONObject) getGroup(groupPosition);
		return g == null ? null : g.optJSONArray("item");
	}

	@Override
	public int getGroupCount() {
		return specs() == null ? 0 : specs().length();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return items(groupPosition) == null ? 0 : items(groupPosition).length();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return specs() == null ? null : specs().optJSONObject(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Unlike the counts, this does not check for null; it relies on callers staying below
		// getChildrenCount, where items exists.
		return items(groupPosition).optJSONObject(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are bare positions, and child ids repeat across groups, so they are reported as not
		// stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.activity_water_detail_group, null);
		}
		JSONObject g = (JSONObject) getGroup(groupPosition);
		// Example: spec "Size" with c_item "5L" shows "Size：5L" with a full-width colon; without
		// c_item it shows just "Size".
		String text = g.optString("spec");
		if (g.has("c_item")) {
			text += "：" + g.optString("c_item");
		}
		((TextView) convertView.findViewById(R.id.spec_name)).setText(text);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.activity_water_detail_child, null);
		}
		JSONObject item = (JSONObject) getChild(groupPosition, childPosition);
		TextView text = (TextView) convertView.findViewById(R.id.item_name);
		text.setText(item.optString("item"));
		// A delok of 1 drives both the selected state and white text; any other value, or a
		// missing key, gets the normal font color.
		text.setSelected(item.optInt("delok") == 1);
		text.setTextColor(activity.getResources().getColor(item.optInt("delok") == 1 ? R.color.white : R.color.fontcolor));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true keeps child rows enabled, which lets taps reach
		// WaterDetailChildClickListener.
		return true;
	}
}
