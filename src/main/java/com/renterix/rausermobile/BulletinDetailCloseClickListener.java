/*
 * Closes the bulletin detail screen by finishing the owning BulletinDetailActivity when the
 * attached view is clicked.
 */
package com.renterix.rausermobile;

import android.view.View;

class BulletinDetailCloseClickListener implements View.OnClickListener {
	final BulletinDetailActivity activity;
	
	BulletinDetailCloseClickListener(BulletinDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v) {
    	activity.finish();
    }
}
