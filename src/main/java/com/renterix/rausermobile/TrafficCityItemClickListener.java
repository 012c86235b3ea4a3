/*
 * Drives the two-level city picker of TrafficCityActivity. A tapped entry without "city_id" is a
 * group: its "citys" list replaces displayedCities in place, showAll turns off and the adapter
 * redraws. A tapped entry with "city_id" ends the pick: its city, id, engineno, classno and
 * registno values go into a Bundle passed to finishWithDetail.
 */
package com.renterix.rausermobile;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.util.List;
import java.util.Map;

class TrafficCityItemClickListener implements OnItemClickListener {

	final TrafficCityActivity activity;
	
	TrafficCityItemClickListener(TrafficCityActivity act) {
		activity = act;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!activity.displayedCities.get(position).containsKey("city_id")) {
			activity.showAll = false;
			activity.displayedCities.clear();
			// The group is read from allCities at the tapped position, so this lookup matches the
			// tapped row only while displayedCities lists allCities in order.
			activity.displayedCities.addAll(
					(List<Map<String, Object>>)activity.allCities.get(position).get("citys"));
			
			if (activity.displayedCities != null && activity.cityAdapter != null) {
				activity.cityAdapter.notifyDataSetChanged();
			}
		}
		else {
			Bundle bundle = new Bundle();
			bundle.putString(
					"city", 
					activity.displayedCities.get(position).get("city").toString());
			bundle.putInt(
					"city_id", 
					(Integer)activity.displayedCities.get(position).get("city_id"));
			bundle.putString(
					"engineno", 
					activity.displayedCities.get(position).get("engineno").toString());
			bundle.putString(
					"classno", 
					activity.displayedCities.get(position).get("classno").toString());
			bundle.putString(
					"registno", 
					activity.displayedCities.get(position).get("registno").toString());
			
			activity.finishWithDetail(bundle);
		}
	}

}
