/*
 * Makes the back button work in two steps: while a filtered city list is shown, a tap restores the
 * full list and sets showAll, and a tap while showAll is true finishes the screen.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

class TrafficCityBackListener implements OnClickListener {

	final TrafficCityActivity activity;
	
	TrafficCityBackListener(TrafficCityActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		if (!activity.showAll) {
			// Clearing before addAll keeps the restored list free of duplicates.
			activity.displayedCities.clear();
			activity.displayedCities.addAll(activity.allCities);
			
			if (activity.displayedCities != null && activity.cityAdapter != null) {
				activity.cityAdapter.notifyDataSetChanged();
			}
			
			activity.showAll = true;
		}
		else {
			activity.finish();
		}
	}

}
