/*
 * Cancel tap on the order detail screen. It shows a two-button choice dialog whose confirm button
 * runs ChargeOrderDetailCancelConfirmListener, and the other button gets null.
 */
package com.renterix.rausermobile;

import android.view.View;

class ChargeOrderDetailCancelListener implements View.OnClickListener {

	final ChargeOrderDetailActivity activity;
	
	ChargeOrderDetailCancelListener(ChargeOrderDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.showChoiceDialog("现在取消订单吗?", "是", "否", 
				new ChargeOrderDetailCancelConfirmListener(this), null);	
	}

}
