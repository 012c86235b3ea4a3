/*
 * Opens the address editor in "edit" mode for the row index stored in the clicked button's tag.
 */
package com.renterix.rausermobile;

import android.view.View;

/**
 * 收货地址修改
 */
class ReceiverEditClickListener implements View.OnClickListener {
	final ReceiverAddressActivity activity;

	ReceiverEditClickListener(ReceiverAddressActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View v) {
		// The address adapter sets this tag per row; a missing tag is ignored, and a
		// ClassCastException from a non-Integer tag is swallowed.
		try {
			if(v.getTag() != null){
				activity.openAddressEditor((Integer)v.getTag(), "edit");
			}
		} catch (Exception e) {
		}
	}

}
