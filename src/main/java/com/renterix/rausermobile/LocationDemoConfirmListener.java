/*
 * Ends the location picker. With no address it sets result code 0 and no data. Otherwise it
 * returns code 1 with address, lat and lng extras, then finishes in both cases.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class LocationDemoConfirmListener implements OnClickListener {
	
	final LocationDemo demo;

	LocationDemoConfirmListener(LocationDemo demo) {
		this.demo = demo;
	}

	@Override
	public void onClick(View v) {
		if(demo.address==null || demo.address.equals(""))
		{
			demo.setResult(0);
		}
		else{ 
			Intent i=new Intent();
			i.putExtra("address", demo.address);
			i.putExtra("lat", demo.latitude);
			i.putExtra("lng", demo.longitude);
			demo.setResult(1, i);
		}
		demo.finish();
	}
	
}
