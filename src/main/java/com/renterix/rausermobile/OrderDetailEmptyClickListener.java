/*
 * Click listener for MyOrderDetailActivity whose handler is empty, so clicks on its views do
 * nothing.
 */
package com.renterix.rausermobile;

import android.view.View;

class OrderDetailEmptyClickListener implements View.OnClickListener {
	final MyOrderDetailActivity activity;

	OrderDetailEmptyClickListener(MyOrderDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

	}
}
