/*
 * Positive-button handler for the cancel-order dialog. It reaches the detail activity through the
 * cancel listener that built it and asks that activity to cancel the current order.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;

class ChargeOrderDetailCancelConfirmListener implements
		DialogInterface.OnClickListener {

	final ChargeOrderDetailCancelListener cancelListener;
	
	ChargeOrderDetailCancelConfirmListener(ChargeOrderDetailCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A null or empty orderNo is first filled from the "orderno" extra of the launching
		// intent.
		if(this.cancelListener.activity.orderNo == null||this.cancelListener.activity.orderNo.equals("")) {
			this.cancelListener.activity.orderNo = this.cancelListener.activity.getIntent().getStringExtra("orderno");
		}
		this.cancelListener.activity.cancelOrder(this.cancelListener.activity.orderNo, this.cancelListener.activity.handler);
	}

}
