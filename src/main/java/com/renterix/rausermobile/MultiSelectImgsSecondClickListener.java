/*
 * Forwards a click to BaseMultiSelectImgs.handleImageClick with the owning instance and the
 * clicked view, the same call MultiSelectImgsClickListener makes.
 */
package com.renterix.rausermobile;

import android.view.View;

class MultiSelectImgsSecondClickListener implements View.OnClickListener {
	final BaseMultiSelectImgs imgs;
	
	MultiSelectImgsSecondClickListener(BaseMultiSelectImgs imgs) {
		this.imgs = imgs;
	}
	
	@Override
    public void onClick(View v) {
		BaseMultiSelectImgs.handleImageClick(imgs, v);
    }
}
