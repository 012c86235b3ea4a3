/*
 * Click handler that closes the property information screen by finishing its
 * PropertyInforActivity.
 */
package com.renterix.rausermobile;

import android.view.View;

class PropertyInforCloseClickListener implements View.OnClickListener {
	final PropertyInforActivity activity;

	PropertyInforCloseClickListener(PropertyInforActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
