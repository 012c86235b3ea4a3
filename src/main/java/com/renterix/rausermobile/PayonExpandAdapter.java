/*
 * Backs Charge_PayonActivity's pay-on list directly from activity.groups: each group map gives a
 * name and a total, and its "detail" list gives the period rows. For child rows, a null groups
 * list, a null map or a missing value falls back to zeros and empty text. Each row has a delete
 * area whose tag holds its position, which the delete listeners use to call removeGroup or
 * removeChild on the activity.
 */
package com.renterix.rausermobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renterix.util.MoneyUtil;

import java.util.ArrayList;
import java.util.HashMap;

class PayonExpandAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	final Charge_PayonActivity activity;

	public PayonExpandAdapter(Charge_PayonActivity activity, Context context) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the fixed label when the row at nextIndex has the same year, month and idchild as
	 * the current row, otherwise "". Missing values count as 0 or "". For example, rows 2 and 3
	 * both 2023/5 for child "7" put the label on row 2.
	 */
	private String previousPeriodLabel(ArrayList<HashMap<String, Object>> groupDetails, int nextIndex,
			int currentYear, int currentMonth, String currentChildId) {
		// A next row that is out of range or null has nothing to compare with, so no label is
		// given.
		if (nextIndex >= groupDetails.size()) return "";
		HashMap<String, Object> nextItem = groupDetails.get(nextIndex);
		if (nextItem == null) return "";

		// The casts expect curyear and curmonth to be Integer; any other boxed type throws
		// ClassCastException.
		int nextYear = nextItem.get("curyear") != null ? (Integer) nextItem.get("curyear") : 0;
		int nextMonth = nextItem.get("curmonth") != null ? (Integer) nextItem.get("curmonth") : 0;
		// idchild is compared as text, so an Integer 7 and a String "7" match.
		String nextChild = nextItem.get("idchild") != null ? "" + nextItem.get("idchild") : "";
		if (nextYear == currentYear && nextMonth == currentMonth && nextChild.equals(currentChildId)) {
			return "\u4e0a\u8d26\u671f";
		}
		return "";
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if(activity.groups == null) return null;
		HashMap<String, Object> cmap = activity.groups.get(groupPosition);
		if(cmap == null) return null;
		ArrayList<HashMap<String, Object>> arr = 
			(ArrayList<HashMap<String, Object>>)cmap.get("detail");
		if(arr == null) return null;
		return arr.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Per-row scratch values that getChildView and getGroupView write while binding a row; they
	 * only hold data for the row currently being bound.
	 */
	String objName, hint, idChild;
	double curPay, delay; 
	int year, month, locked = 0;
	boolean selected;
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		PayonDetailHolder holder;
		
		if (convertView == null) {
			holder = new PayonDetailHolder(this);
			
			convertView = inflater.inflate(R.layout.payon_detail_item, null);
			
			holder.delayText = (TextView) convertView.findViewById(R.id.ra_fdelay);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.ra_select);
			holder.ymText = (TextView) convertView.findViewById(R.id.ra_curym);
			holder.hintText = (TextView) convertView.findViewById(R.id.ra_curym_mag);
			holder.lockedText = (TextView) convertView.findViewById(R.id.ra_locked_mag);
			holder.delMenu = (LinearLayout)convertView.findViewById(R.id.del_menu);
			holder.divider = convertView.findViewById(R.id.vline);
			
			convertView.setTag(holder);
	        // The listener is attached once per inflated row and reads the position from the tag,
	        // which is reset on every bind so a recycled row deletes the right item.
	        holder.delMenu.setOnClickListener(new PayonDetailDeleteListener(this));
		} else {
			holder = (PayonDetailHolder) convertView.getTag();
		}
		// group and child position packed into one tag
		holder.delMenu.setTag(MoneyUtil.packPosition(groupPosition, childPosition));

		// These defaults apply when groups, the group map, the detail list or the row map is null;
		// year 1000 appears only then, because a present row map with no curyear gives 0.
		this.delay = 0.0;
		this.year = 1000;
		this.month = 0;
		this.selected = false;
		this.locked = 0;
		this.hint = "";
		this.idChild = "";
		if (this.activity.groups != null) {
			HashMap<String, Object> cmap = this.activity.groups.get(groupPosition);
			if (cmap != null) {
				ArrayList<HashMap<String, Object>> arr = (ArrayList<HashMap<String, Object>>) cmap.get("detail");
				if (arr != null) {
					// The divider is hidden under a group's last child; with 3 details,
					// childPosition 2 hides it.
					if (arr.size() == childPosition + 1) {
						holder.divider.setVisibility(View.GONE);
					} else {
						holder.divider.setVisibility(View.VISIBLE);
					}
					HashMap<String, Object> dmap = arr.get(childPosition);
					if (dmap != null) {
						// fdelay must be a Double, and locked and the period fields Integers, or
						// the casts throw.
						this.delay = dmap.get("fdelay") != null ? (Double) dmap.get("fdelay") : 0.0D;
						this.idChild = dmap.get("idchild") != null ? "" + dmap.get("idchild") : "";
						this.year = dmap.get("curyear") != null ? (Integer) dmap.get("curyear") : 0;
						this.month = dmap.get("curmonth") != null ? (Integer) dmap.get("curmonth") : 0;
						this.locked = dmap.get("locked") != null ? (Integer) dmap.get("locked") : 0;
						// A locked row is never shown as selected, whatever isselected holds.
						if (this.locked == 0) {
							this.selected = dmap.get("isselected") != null ? (Boolean) dmap.get("isselected") : false;
						} else {
							this.selected = false;
						}
						this.hint = previousPeriodLabel(arr, childPosition + 1, this.year, this.month, this.idChild);
					}
				}
			}
		}
		
		
		// Grouping and two decimals follow the prefix character: 1234.5 becomes "1,234.50" in a
		// locale that groups with commas.
		holder.delayText.setText("\uffe5" + String.format("%1$,.2f", this.delay));
		// There is no padding, so year 2023 and month 5 give "2023年5月".
		holder.ymText.setText(String.valueOf(this.year) + "年" + this.month + "月");
		
		// Locked rows swap the checkbox for a text marker; INVISIBLE keeps the checkbox's space so
		// the row layout does not shift.
		if (this.locked == 0) {
			holder.lockedText.setText("");
			holder.checkBox.setVisibility(View.VISIBLE);
			// Both branches set the checked state because a recycled row can still carry the
			// previous row's check.
			if (this.selected) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
		} else {
			holder.lockedText.setText("支付中..");
			holder.checkBox.setVisibility(View.INVISIBLE);
		}
		holder.hintText.setText(this.hint);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every missing level gives 0, so that group shows no children.
		if (this.activity.groups == null) {
			return 0;
		}
		if (this.activity.groups.size() <= groupPosition) {
			return 0;
		}
		HashMap<String, Object> cmap = this.activity.groups.get(groupPosition);
		if (cmap == null) {
			return 0;
		}
		ArrayList<HashMap<String, Object>> arr = (ArrayList<HashMap<String, Object>>) cmap.get("detail");
		if (arr == null) {
			return 0;
		}
		return arr.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return activity.groups != null ? activity.groups.get(groupPosition) : null;
	}

	@Override
	public int getGroupCount() {
		// A null groups list shows as an empty list.
		return activity.groups != null ? activity.groups.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		PayonGroupHolder gholder;
		
		if (convertView == null) {
			gholder = new PayonGroupHolder(this);
			
			convertView = inflater.inflate(R.layout.payon_item, null);
	
			gholder.nameText = (TextView) convertView.findViewById(R.id.ra_objname);
			gholder.delayText = (TextView) convertView.findViewById(R.id.ra_fdelay);
			gholder.delMenu = (LinearLayout) convertView.findViewById(R.id.del_menu);
			gholder.divider = convertView.findViewById(R.id.vline);
			
			convertView.setTag(gholder);
	        gholder.delMenu.setOnClickListener(new PayonGroupDeleteListener(this));
		} else {
			gholder = (PayonGroupHolder) convertView.getTag();
		}
		// The divider is hidden for group 0 and shown for every later group.
		if (groupPosition <= 0) {
			gholder.divider.setVisibility(View.GONE);
		} else {
			gholder.divider.setVisibility(View.VISIBLE);
		}
		// A plain Integer position that PayonGroupDeleteListener reads back, set on every bind for
		// recycled rows.
		gholder.delMenu.setTag(groupPosition);
		
		if(activity.groups != null){
			HashMap<String, Object> cmap = activity.groups.get(groupPosition);
			if (cmap != null) {
				// objname may be any type and is turned into text, while curpay must be a Double
				// or absent.
				this.objName = (cmap.get("objname") != null) ? "" + cmap.get("objname") : "";
				this.curPay = (cmap.get("curpay") != null) ? (Double)cmap.get("curpay") : 0;
			}
		}

		gholder.nameText.setText(this.objName);
		gholder.delayText.setText("\uffe5" + String.format("%1$,.2f", this.curPay));

		// The arrow drawn to the right of the amount follows isExpanded: up when expanded, right
		// otherwise.
		if(isExpanded)
			gholder.delayText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
		else
			gholder.delayText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Must stay true for the list to deliver child clicks, which PayonChildClickListener uses
		// to toggle rows.
		return true;
	}

}
