/*
 * Passes the tapped list position straight to showHouseOnMap. Unlike the guide list, the position
 * is not shifted by one.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class HouseSellListItemClickListener implements OnItemClickListener {
    final HouseSellListActivity activity;    
    HouseSellListItemClickListener(HouseSellListActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
	    activity.showHouseOnMap(position);
	}
	     
  
}
