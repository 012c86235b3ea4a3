/*
 * Forwards a click on an image's action button to BaseMultiSelectImgs.handleDeleteClick with the
 * owning instance and the clicked view.
 */
package com.renterix.rausermobile;

import android.view.View;

class MultiSelectImgsActionClickListener implements View.OnClickListener {
	final BaseMultiSelectImgs imgs;
	
	MultiSelectImgsActionClickListener(BaseMultiSelectImgs imgs) {
		this.imgs = imgs;
	}
	
	@Override
    public void onClick(View v) {
		BaseMultiSelectImgs.handleDeleteClick(imgs, v);
    }
}
