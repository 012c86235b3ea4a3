/*
 * Shows the activity's groups list in an expandable list: each group map is one receipt row, and
 * its "detailitem" list supplies that receipt's child rows. The adapter keeps no data of its own
 * and reads activity.groups on every call, so after the activity changes that list, the list view
 * must be told the data set changed before it redraws. Row views are recycled through holders
 * stored in each view's tag. The group arrow follows historyList's expanded state.
 */
package com.renterix.rausermobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class ChargeHistoryAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	final Charge_HistoryActivity activity;
	
	public ChargeHistoryAdapter(Charge_HistoryActivity activity, Context context) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null when the group map or its "detailitem" list is missing, but an out-of-range
		// childPosition still throws from ArrayList.get.
		Map<String, Object> cmap = activity.groups.get(groupPosition);
		if(cmap == null) return null;
		ArrayList<HashMap<String, Object>> arr = 
			(ArrayList<HashMap<String, Object>>)cmap.get("detailitem");
		if(arr == null) return null;
		return arr.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Child rows use the type ChargeHistoryDetailHolder. The cast in the else branch must match
		// the type created here.
		ChargeHistoryDetailHolder holder;
		
		if (convertView == null) {
			holder = new ChargeHistoryDetailHolder(activity);
			
			// Inflated with a null parent, so layout params from the XML root are not applied to
			// the row.
			convertView = inflater.inflate(R.layout.charge_history_detail_item, null);
			
			holder.amountText = (TextView) convertView.findViewById(R.id.ra_curpay);
			holder.titleText = (TextView) convertView.findViewById(R.id.ra_objname);
			
			convertView.setTag(holder);
		} else {
			holder = (ChargeHistoryDetailHolder) convertView.getTag();
		}
		
		Map<String, Object> cmap = activity.groups.get(groupPosition);
		ArrayList<HashMap<String, Object>> arr = 
			(ArrayList<HashMap<String, Object>>)cmap.get("detailitem");
		if(arr != null){
			Map<String, Object> dmap = arr.get(childPosition);
			// The amount is a fixed prefix character followed by "curpay"; "objname" must be
			// non-null because toString is called on it.
			holder.amountText.setText("\uffe5" + dmap.get("curpay"));
			holder.titleText.setText(dmap.get("objname").toString());
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Positions past the end, null group maps and missing detail lists all give 0, so such a
		// group shows no children.
		if(activity.groups.size() > groupPosition){
			Map<String, Object> cmap = activity.groups.get(groupPosition);
			if(cmap != null){
				ArrayList<HashMap<String, Object>> arr = 
					(ArrayList<HashMap<String, Object>>)cmap.get("detailitem");
				if(arr == null) return 0;
				return arr.size();
			}else
				return 0;
		}
		else
			return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// There is no bounds check here, so callers must pass a position below getGroupCount().
		return activity.groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return activity.groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Group rows use the type ChargeHistoryReceiptHolder, which the tag cast below relies on.
		ChargeHistoryReceiptHolder holder;
		
		if (convertView == null) {
			holder = new ChargeHistoryReceiptHolder(activity);
			
			convertView = inflater.inflate(R.layout.charge_history_item, null);
			
			holder.dayText = (TextView) convertView.findViewById(R.id.ra_curday);
			holder.amountText = (TextView) convertView.findViewById(R.id.ra_curpay);
			holder.iconView = (ImageView) convertView.findViewById(R.id.ra_arrow);
			holder.receiptNoText = (TextView) convertView.findViewById(R.id.ra_idreceipt);
			holder.objNamesText = (TextView) convertView.findViewById(R.id.ra_objnames);
			
			convertView.setTag(holder);
		} else {
			holder = (ChargeHistoryReceiptHolder) convertView.getTag();
		}
		
		Map<String, Object> cmap = activity.groups.get(groupPosition);
		
		// All four keys (curday, curpay, idreceipt, objnames) must be present and non-null in
		// every group map, because toString is called on each.
		holder.dayText.setText(cmap.get("curday").toString());
		holder.amountText.setText("\uffe5" + cmap.get("curpay").toString());
		holder.receiptNoText.setText(cmap.get("idreceipt").toString());
		holder.objNamesText.setText(cmap.get("objnames").toString());
		
		// The arrow comes from historyList.isGroupExpanded rather than the isExpanded argument: up
		// when expanded, right when collapsed.
		if(activity.historyList.isGroupExpanded(groupPosition))
			holder.iconView.setBackgroundResource(R.drawable.arrow_up);
		else
			holder.iconView.setBackgroundResource(R.drawable.arrow_right);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which shift when groups change, so they are reported as unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
