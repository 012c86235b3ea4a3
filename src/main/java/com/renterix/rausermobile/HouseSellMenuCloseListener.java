/*
 * Hides the menu layout passed in at construction by setting it to GONE, which removes it from the
 * layout until it is shown again.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

class HouseSellMenuCloseListener implements OnClickListener{
	
	private final LinearLayout layout; 
	final HouseSellListActivity activity;
	
	HouseSellMenuCloseListener(HouseSellListActivity activity,LinearLayout layout_)
	{
		this.activity=activity;
		layout= layout_;
	}
	@Override
	public void onClick(View v) {
		layout.setVisibility(View.GONE);
	}
 
}
