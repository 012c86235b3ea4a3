/*
 * Works as a step-back control for CityActivity's two-level list: at province level it finishes
 * the activity, and at city level it refills cities with provinces and returns to province level.
 */
package com.renterix.rausermobile;

import android.view.View;

class CityConfirmListener implements View.OnClickListener {
	final CityActivity activity;
	CityConfirmListener(CityActivity activity){
		this.activity = activity;
	}
    public void onClick(View v) {
	    if(activity.inProvinceView)
	    	activity.finish();
	    else{
	    	activity.cities.clear();
	    	activity.cities.addAll(activity.provinces);
	    	if(activity.adapter != null)
	    		activity.adapter.notifyDataSetChanged();
	    	activity.inProvinceView = true;
	    }
    }
}
