/*
 * Click listener bound to one title and URL at construction; each click hands that pair to
 * prepareInstall on CheckVersionActivity.
 */
package com.renterix.rausermobile;

import android.view.View;

class CheckVersionLinkListener implements View.OnClickListener {
	final CheckVersionActivity activity;

    private final String title;
    private final String url;
    CheckVersionLinkListener(CheckVersionActivity activity, String title, String url){
		this.activity = activity;
		this.title = title;
        this.url = url;
    }
	@Override
	public void onClick(View view) {
		activity.prepareInstall(title, url);
	}
}
