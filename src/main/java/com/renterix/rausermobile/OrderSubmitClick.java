package com.renterix.rausermobile;

import android.view.View;

class OrderSubmitClick implements View.OnClickListener {
	final ActivityCreateOrder order;

	OrderSubmitClick(ActivityCreateOrder outer) {
		order = outer;
	}

	@Override
	public void onClick(View v) {
		// A null or empty orderInfo submits a new order. Otherwise result 1 is set and payment
		// starts.
		if (order.orderInfo == null || order.orderInfo.equals("")) {
			order.submitOrder();
		} else {
			order.setResult(1);
			order.startPay();
		}
	}
}
