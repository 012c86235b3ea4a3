package com.renterix.rausermobile;

import android.view.View;

class AcceptTypeClickListener implements View.OnClickListener {
	final AcceptActivitySelectImgType activity;
	
	AcceptTypeClickListener(AcceptActivitySelectImgType activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v) {
		// 1 = 相册
		activity.finishWithResult(1);
    }
}
