/*
 * Handles order-list replies for ChargeOrdersActivity. It stops the header refresh, saves the
 * orders from a successful request-code-1 reply, then reloads the list and updates the empty view.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class ChargeOrdersHandler extends Handler {

	final ChargeOrdersActivity activity;

	ChargeOrdersHandler(ChargeOrdersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.arg1 == 1) {
			// Nothing runs, not even stopHeaderRefresh, while orderList is null.
			if(this.activity.orderList != null) {
				this.activity.orderList.stopHeaderRefresh();
				WSResult result = msg.getData().getParcelable("CALL_WS_RESULT");
				if(result != null&&result.requestCode == 1) {
					if(this.activity.handleMessageAndShow(msg)) {
						this.activity.saveOrders(result.data);
					}
					// The reload and the empty-view update run whether or not handleMessageAndShow
					// succeeded, so a failed call still redraws the list from the saved orders.
					this.activity.reloadOrders();
					this.activity.updateEmptyView(false);
				}
			}
		}
	}

}
