/*
 * Click listener that only sets the switch button's background to the on drawable and never turns
 * it off.
 */
package com.renterix.rausermobile;

import android.view.View;

class CitySwitchListener implements View.OnClickListener {
	final CityActivity activity;
	CitySwitchListener(CityActivity activity){
		this.activity = activity;
	}
    public void onClick(View v) {
      activity.switchButton.setBackgroundResource(R.drawable.switch_on);
    }
}
