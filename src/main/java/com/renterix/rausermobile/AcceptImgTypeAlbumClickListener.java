/*
 * Click handler that ends AcceptActivitySelectImgType through finishWithResult with the fixed
 * value 1.
 */
package com.renterix.rausermobile;

import android.view.View;

class AcceptImgTypeAlbumClickListener implements View.OnClickListener {
	final AcceptActivitySelectImgType activity;
	
	AcceptImgTypeAlbumClickListener(AcceptActivitySelectImgType activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v) {
		// 1 = 相册
		activity.finishWithResult(1);
    }
}
