/*
 * Opens the bill editor in edit mode for the row index that BillListAdapter.getView stored as the
 * button's tag; a null tag or any thrown exception leaves the click with no effect.
 */
package com.renterix.rausermobile;

import android.view.View;

class BillItemEditClickListener implements View.OnClickListener {
	final BillActivity activity;
	
	BillItemEditClickListener(BillActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v) {
    	try {
			if (v.getTag() != null) {
				int position = (Integer)v.getTag();
				
				activity.openBillEditor(position, "edit");
			}
    	} catch (Exception ex) { }
    }
}
