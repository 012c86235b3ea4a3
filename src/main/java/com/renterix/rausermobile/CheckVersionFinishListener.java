/*
 * Click listener that closes CheckVersionActivity by calling finish, whichever view was clicked.
 */
package com.renterix.rausermobile;

import android.view.View;

class CheckVersionFinishListener implements View.OnClickListener {
	final CheckVersionActivity activity;
	CheckVersionFinishListener(CheckVersionActivity activity){
		this.activity = activity;
	}
    public void onClick(View v) {
    	activity.finish();
	}
}
