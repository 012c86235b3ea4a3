/*
 * Routes order screen messages by arg1. For web call results (arg1 1) it hides progress and acts
 * on the request code. Code 1 hands an accepted create-order result to handleCreateOrderResult.
 * Code 2 shows one of two payment dialogs, chosen by checkMessage. It then shows the submit button
 * again. PayResult.MSG_PAY_RESULT messages go to handlePayResult instead.
 */
package com.renterix.rausermobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.renterix.util.PayResult;
import com.renterix.util.WSResult;

class OrderCreateHandler extends Handler {

	final ActivityCreateOrder activity;

	OrderCreateHandler(ActivityCreateOrder order) 
	{
		this.activity = order;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int messageType = msg.arg1;

		if (messageType == 1) {
			activity.hideProgress();
			Bundle bundle = msg.getData();
			WSResult result = bundle
					.getParcelable("CALL_WS_RESULT");
			if (result != null) {
				if (result.requestCode == 1) {
					if (activity.handleMessageAndShow(msg)) {
						activity.handleCreateOrderResult(result.data);
					}
				} else if (result.requestCode == 2) {
					StringBuilder message = new StringBuilder();
					if (activity.checkMessage(msg, message)) {
						activity.showDialog("支付成功", new OrderPaidDialogListener(this));
					} else {
						activity.showDialog("支付成功,等待确认", new OrderPayPendingDialogListener(this));
					}
				}
			}

			// Runs for every arg1 1 message, including null results and failed calls, so the user
			// can submit again.
			Button submitButton = (Button) activity
					.findViewById(R.id.submit_order);
			if (submitButton != null) {
				submitButton.setVisibility(View.VISIBLE);
			}

		} else if (messageType == PayResult.MSG_PAY_RESULT) {
			activity.handlePayResult(msg);
		}
	}
}
