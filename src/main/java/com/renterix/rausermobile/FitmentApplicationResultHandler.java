/*
 * Handler that, when a reply with arg1 of 1 arrives, stops the fitment-application list's header
 * refresh, stores the response data if the activity accepts the message, and updates the no-data
 * view.
 */
package com.renterix.rausermobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class FitmentApplicationResultHandler extends Handler {
    final FitmentApplicationActivity activity;

    FitmentApplicationResultHandler(FitmentApplicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.arg1 == 1) {
            // When listView is null, the message is ignored entirely.
            if (activity.listView != null) {
                activity.listView.stopHeaderRefresh();
                if (activity.handleMessageAndShow(message)) {
                    Bundle bundle = message.getData();
                    WSResult wsResult = bundle.getParcelable("CALL_WS_RESULT");
                    activity.saveResponse(wsResult.data);
                }
                // This runs whether or not the check passed, so the empty-state view is refreshed
                // after every such reply.
                activity.updateNoDataView(false);
            }
        }
    }
}
