/*
 * Forwards a click to BaseMultiSelectImgs.handleDeleteClick with the owning instance and the
 * clicked view, the same call MultiSelectImgsActionClickListener makes.
 */
package com.renterix.rausermobile;

import android.view.View;

class MultiSelectImgsSecondActionClickListener implements View.OnClickListener {
	final BaseMultiSelectImgs imgs;
	
	MultiSelectImgsSecondActionClickListener(BaseMultiSelectImgs imgs) {
		this.imgs = imgs;
	}
	
	@Override
    public void onClick(View v) {
		BaseMultiSelectImgs.handleDeleteClick(imgs, v);
    }
}
