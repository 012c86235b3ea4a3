/*
 * Clicking a province entry in CityActivity loads that province's cities by id, and clicking any
 * other entry selects it by name.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.AdapterView;

class CityItemClickListener implements AdapterView.OnItemClickListener {
	final CityActivity activity;
	CityItemClickListener(CityActivity activity){
		this.activity = activity;
	}
	@Override
	  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		  // Every entry must carry "isprovince", because unboxing a null Boolean throws.
		  boolean isProvince = (Boolean)activity.cities.get(position).get("isprovince");
  		  if(isProvince){
	    	  activity.loadCities(activity.cities.get(position).get("id").toString());
	  		  activity.inProvinceView = false;
  		  }
	  	  else{
	  		  activity.selectCity(activity.cities.get(position).get("name").toString());
	  	  }
	  }
}
