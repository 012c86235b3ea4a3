/*
 * Feeds the order detail expandable list from activity.groups. Each group is a Map with objname,
 * curpay and a detail ArrayList of Maps holding fdelay, idchild, curyear and curmonth. A group row
 * shows the name, a formatted amount and an arrow for its expanded state. A child row shows an
 * amount, a year-month period and a label when the next detail entry repeats the same period and
 * child id. Every call reads activity.groups again, and rows are recycled through holders kept in
 * their tags.
 */
package com.renterix.rausermobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

class ChargeOrderDetailExpandableAdapter extends BaseExpandableListAdapter {
	
	final ChargeOrderDetailActivity activity;

	private LayoutInflater inflater;

	/**
	 * Scratch values that each getGroupView or getChildView call overwrites before filling its
	 * row.
	 */
	String objName;
	double curPay;
	String childId;
	double feeDelay;
	int curYear;
	int curMonth;
	String priorPeriodLabel;
	
	public ChargeOrderDetailExpandableAdapter(ChargeOrderDetailActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}
	
	// Labels the row when the next detail entry has the same year, month and child id
	private String getPriorPeriodText(ArrayList detail, int newIdx, int curYear, int curMonth, String idchild) {
		// Stays empty when newIdx is past the end or the entry is null, so the last child never
		// gets the label.
		String text = "";
		if(newIdx < detail.size()) {
			Map item = (Map)detail.get(newIdx);
			if(item != null) {
				int newcuryear = 0;
				int newcurmonth = 0;
				String newidchild = "";
				
				// A missing key falls back to 0 or an empty id, which then matches only a current
				// row with the same defaults.
				if(item.get("curyear") != null) {
					newcuryear = (Integer)item.get("curyear");
				}
				if(item.get("curmonth") != null) {
					newcurmonth = (Integer)item.get("curmonth");
				}
				if(item.get("idchild") != null) {
					// idchild is compared as text, so an Integer 7 and a String "7" are equal
					// here.
					newidchild = item.get("idchild") + "";
				}
				
				// Example: entries 0 and 1 both have curmonth 5, the same curyear and idchild "7",
				// so row 0 gets the label, and row 1 gets it only if entry 2 also matches.
				if(newcuryear == curYear&&newcurmonth == curMonth&&newidchild.equals(idchild)) {
					text = "上账期";
				}
			}
		}
		return text;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null when groups, the group or its detail list is null.
		Object o = null;
		if(this.activity.groups != null) {
			Map group = (Map)this.activity.groups.get(groupPosition);
			if(group != null) {
				ArrayList detail = (ArrayList)group.get("detail");
				if(detail != null) {
					o = detail.get(childPosition);
				}
			}
		}
		return o;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are just positions, which fits hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChargeOrderDetailChildHolder holder;
		// A new row is inflated and its views found once. A recycled row reuses the holder stored
		// in its tag.
		if(convertView == null) {
			holder = new ChargeOrderDetailChildHolder(this);
			convertView = this.inflater.inflate(R.layout.activity_charge_orders_detail_child, null);
			
			holder.feeDelayText = (TextView)convertView.findViewById(R.id.ra_fdelay);
			holder.periodText = (TextView)convertView.findViewById(R.id.ra_curym);
			holder.feeMagText = (TextView)convertView.findViewById(R.id.ra_curym_mag);
			
			convertView.setTag(holder);
			holder.dividerView = convertView.findViewById(R.id.vline);
		}else {
			holder = (ChargeOrderDetailChildHolder)convertView.getTag();
		}
		
		// These are reset before reading so nothing carries over from the row bound before. When
		// groups, the group or the entry is missing, the row shows these defaults.
		feeDelay = 0;
		curYear = 1000;
		curMonth = 0;
		priorPeriodLabel = "";
		childId = "";
		
		if(this.activity.groups != null) {
			Map group = (Map)this.activity.groups.get(groupPosition);
			if(group != null) {
				ArrayList detail = (ArrayList)group.get("detail");
				// Only the last child, where childPosition >= size - 1, hides its divider.
				if(childPosition>=(detail.size()-1)) {
					holder.dividerView.setVisibility(View.GONE);
				}else {
					holder.dividerView.setVisibility(View.VISIBLE);
				}
				
				if(detail != null) {
					Map data = (Map)detail.get(childPosition);
					if(data != null) {
						// The values are cast directly, so fdelay must arrive as a Double and
						// curyear and curmonth as Integers. A missing year or month shows as 0.
						feeDelay = (data.get("fdelay") != null?(Double)data.get("fdelay"):0);
						childId = (data.get("idchild") != null?(data.get("idchild") + ""):"");
						curYear = (data.get("curyear") != null?(Integer)data.get("curyear"):0);
						curMonth = (data.get("curmonth") != null?(Integer)data.get("curmonth"):0);
						// Compares this entry with the next one at childPosition + 1 to decide the
						// label.
						priorPeriodLabel = this.getPriorPeriodText(detail, childPosition + 1, curYear, curMonth, childId);
					}
				}
			}
		}
		// "%1$,.2f" groups thousands and keeps two decimals in the default locale, so 1234.5
		// becomes 1,234.50 where commas are used.
		holder.feeDelayText.setText("￥" + String.format("%1$,.2f", feeDelay));
		// The month is not zero-padded, so month 3 prints as 3 and not 03.
		holder.periodText.setText(curYear + "年" + curMonth + "月");
		holder.feeMagText.setText(priorPeriodLabel);
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		if(this.activity.groups != null) {
			// Unlike getChild and getGroup, this method checks the group index against the size
			// and returns 0 when it is out of range.
			if(this.activity.groups.size() > groupPosition) {
				Map group = (Map)this.activity.groups.get(groupPosition);
				if(group != null) {
					ArrayList detail = (ArrayList)group.get("detail");
					if(detail != null) {
						count = detail.size();
					}
				}
			}
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		Object o = null;
		if(this.activity.groups != null) {
			o = this.activity.groups.get(groupPosition);
		}
		return o;
	}

	@Override
	public int getGroupCount() {
		int count = 0;
		if(this.activity.groups != null) {
			count = this.activity.groups.size();
		}
		return count;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ChargeOrderDetailGroupHolder holder;
		if(convertView == null) {
			holder = new ChargeOrderDetailGroupHolder(this);
			convertView = this.inflater.inflate(R.layout.activity_charge_orders_detail_group, null);
			
			holder.objNameText = (TextView)convertView.findViewById(R.id.ra_objname);
			holder.curPayText = (TextView)convertView.findViewById(R.id.ra_fdelay);
			holder.dividerView = convertView.findViewById(R.id.vline);
			
			convertView.setTag(holder);
		}else {
			holder = (ChargeOrderDetailGroupHolder)convertView.getTag();
		}
		
		if(this.activity.groups != null) {
			Map group = (Map)this.activity.groups.get(groupPosition);
			if(group != null) {
				// objname is shown as the text of whatever object it holds, and curpay must be a
				// Double. A missing key falls back to an empty name or 0.
				objName = group.get("objname") != null?(group.get("objname") + ""):"";
				curPay = group.get("curpay") != null?(Double)group.get("curpay"):0;
			}
		}
		// The first group hides its divider and every later group shows it.
		if(groupPosition <= 0) {
			holder.dividerView.setVisibility(View.GONE);
		}else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		holder.objNameText.setText(objName);
		holder.curPayText.setText("￥" + String.format("%1$,.2f", curPay));
		
		// The arrow on the amount text follows the expanded state: up when open, right when
		// closed.
		if(isExpanded) {
			holder.curPayText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
		}else {
			holder.curPayText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so the list is told they do not stay stable when the data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children accept taps, so the list's child click callbacks can fire for them.
		return true;
	}

}
