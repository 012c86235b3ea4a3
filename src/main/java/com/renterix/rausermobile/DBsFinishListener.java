/*
 * Click listener that closes DBsActivity by calling finish.
 */
package com.renterix.rausermobile;

import android.view.View;

class DBsFinishListener implements View.OnClickListener {
	final DBsActivity activity;
	DBsFinishListener(DBsActivity activity){
		this.activity = activity;
	}
    public void onClick(View v) {
    	activity.finish();
    }
}
