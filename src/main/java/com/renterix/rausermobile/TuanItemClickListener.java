/*
 * Opens the detail for a tapped row shifted down by one, so list position 1 opens entry 0 and
 * position 0 passes -1.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class TuanItemClickListener implements OnItemClickListener {

	final TuanActivity activity;
	
	TuanItemClickListener(TuanActivity act) {
		activity = act;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.openDetail(position - 1);
	}

}
