/*
 * Shared click handler for the service menu that maps the clicked view's id to a target activity
 * and starts it with SINGLE_TOP.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.view.View;

class NearbyServiceMenuClickListener implements View.OnClickListener {
	final NearbyActivity activity;

	NearbyServiceMenuClickListener(NearbyActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent;
		intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		switch (id) {
			case R.id.bll_water:
				intent.setClass(activity, Water_List_Activity.class);
				break;
			case R.id.bll_storage:
				intent.setClass(activity, StorageAreaListActivity.class);
				break;
			case R.id.bll_nearby:
				intent.setClass(activity, BusinessListActivity.class);
				break;
			case R.id.bll_weather:
				intent.setClass(activity, WeatherActivity.class);
				break;
			case R.id.bll_sell:
				intent.setClass(activity, TuanActivity.class);
				break;
			case R.id.bll_secondhand:
				intent.setClass(activity, MarketActivity.class);
				break;
			case R.id.bll_wash:
				// This entry only shows a message and returns before any activity starts.
				activity.showMessage("\u6a21\u5757\u529f\u80fd\u6682\u672a\u5b9e\u73b0\uff0c\u656c\u8bf7\u671f\u5f85...");
				return;
			default:
				// Unknown ids do nothing, so the intent built above is dropped.
				return;
		}

		// Reached only by the cases that set a class and break.
		activity.startActivity(intent);
	}
}
