/*
 * Handler for guide-detail web-service replies: it hides progress for every message, and when arg1
 * is 1 it stops the list's header refresh, stores accepted response data and refreshes the no-data
 * view.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class GuideDetailResultHandler extends Handler {
    final GuideDetailActivity activity;

    GuideDetailResultHandler(GuideDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        this.activity.hideProgress();
        if (message.arg1 == 1) {
            if (this.activity.listView != null) {
                this.activity.listView.stopHeaderRefresh();
                WSResult wsResult = message.getData().getParcelable("CALL_WS_RESULT");
                // A missing result returns early, which skips both the activity's message check
                // and the no-data view update.
                if (wsResult == null) return;

                if (this.activity.handleMessageAndShow(message)) {
                    this.activity.saveResponse(wsResult.data);
                }
                this.activity.updateNoDataView(false);
            }
        }
    }
}
