/*
 * Holds the child views of one task list row, so TaskListAdapter looks them up once per inflated
 * view and reuses them when the row is recycled.
 */
package com.renterix.rausermobile;

import android.widget.ImageView;
import android.widget.TextView;

import com.renterix.controls.XListViewHScroll;

class TaskListItemViewHolder {
	TextView titleInfo;
	TextView content;
	TextView workers;
	ImageView imageView1;
	ImageView imageView2;
	ImageView imageView3;
	ImageView imageView4;
	
	TextView imgInfo1;
	TextView imgVLine;
	TextView imgInfo2;
	
	XListViewHScroll imgHost;
	TextView state;
	TextView curDate;
	
	final TaskListActivity activity;
	
	TaskListItemViewHolder(TaskListActivity act) {
		activity = act;
	}
}
