/*
 * Click listener that calls showImageOrRefresh(true) on AcceptLookImgActivity for any view it is
 * attached to.
 */
package com.renterix.rausermobile;

import android.view.View;

class AcceptLookImgClickListener implements View.OnClickListener {
	final AcceptLookImgActivity activity;
	AcceptLookImgClickListener(AcceptLookImgActivity activity){
		this.activity = activity;
	}
    public void onClick(View v) {
		activity.showImageOrRefresh(true);
    }
}
