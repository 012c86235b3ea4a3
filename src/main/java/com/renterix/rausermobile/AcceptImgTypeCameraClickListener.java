/*
 * Click handler for the picker's second choice, the counterpart of the album listener's value 1.
 */
package com.renterix.rausermobile;

import android.view.View;

class AcceptImgTypeCameraClickListener implements View.OnClickListener {
	final AcceptActivitySelectImgType activity;
	
	AcceptImgTypeCameraClickListener(AcceptActivitySelectImgType activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v) {
		// Finishes the picker through finishWithResult with the fixed value 2.
		activity.finishWithResult(2);
    }
}
