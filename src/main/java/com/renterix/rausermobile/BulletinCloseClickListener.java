/*
 * Closes the bulletin screen by finishing the owning BulletinActivity when the attached view is
 * clicked.
 */
package com.renterix.rausermobile;

import android.view.View;

class BulletinCloseClickListener implements View.OnClickListener {
	final BulletinActivity activity;
	
	BulletinCloseClickListener(BulletinActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v) {
    	activity.finish();
    }
}
