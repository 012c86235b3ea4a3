/*
 * Image tap handler that reads the row position the adapter stored as the view's tag and opens the
 * activity's image pager there.
 */
package com.renterix.rausermobile;

import android.view.View;

class PoliceDetailImageClickListener implements View.OnClickListener {
	final PoliceDetailGuideAdapter adapter;
	
	PoliceDetailImageClickListener(PoliceDetailGuideAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View view) {
		int index = (Integer) view.getTag();
		adapter.activity.openImagePager(index);
	}
}
