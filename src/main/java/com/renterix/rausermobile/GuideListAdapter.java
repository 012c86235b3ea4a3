/*
 * Shows each map in the activity's items list as a guide_item row whose single text view holds the
 * map's maintitle value. Count and items are read from the activity on every call. A given
 * convertView is reused instead of inflating a new row, but its text view is still looked up on
 * each bind.
 */
package com.renterix.rausermobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Map;

class GuideListAdapter extends BaseAdapter {
	final GuideListActivity activity;
	 private LayoutInflater inflater;
 
 public GuideListAdapter(GuideListActivity activity,Context context) {
     this.activity=activity;
     this.inflater = LayoutInflater.from(context);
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
 public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
          convertView = inflater.inflate(R.layout.guide_item, null);
      } 
      TextView column1 = (TextView) convertView.findViewById(R.id.ra_guide_item);
      // maintitle must be present; a null value makes toString throw.
      column1.setText(((Map) activity.items.get(position)).get("maintitle").toString());
      return convertView;
 }
 
}
