/*
 * Hides the popup layout passed in at construction by setting it to GONE, which removes it from
 * the layout until something shows it again.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

class HouseSellPopupCloseListener implements OnClickListener {
	
	private final LinearLayout layout; 
	final HouseSellListActivity activity;
	
	HouseSellPopupCloseListener(HouseSellListActivity activity,LinearLayout layout_)
	{
		this.activity=activity;
		layout= layout_;
	}
	@Override
	public void onClick(View v) {
		layout.setVisibility(View.GONE);
	}

	
}
