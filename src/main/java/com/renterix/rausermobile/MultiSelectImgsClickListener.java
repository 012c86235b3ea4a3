/*
 * Forwards a click on an image to BaseMultiSelectImgs.handleImageClick with the owning instance
 * and the clicked view.
 */
package com.renterix.rausermobile;

import android.view.View;

class MultiSelectImgsClickListener implements View.OnClickListener {
	final BaseMultiSelectImgs imgs;
	
	MultiSelectImgsClickListener(BaseMultiSelectImgs imgs) {
		this.imgs = imgs;
	}
	
	@Override
    public void onClick(View v) {
		BaseMultiSelectImgs.handleImageClick(imgs, v);
    }
}
