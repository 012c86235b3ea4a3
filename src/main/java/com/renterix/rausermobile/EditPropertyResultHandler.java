/*
 * Handler for web-service reply messages on the edit-property screen: it hides progress, lets the
 * activity check and show the message, and then passes the save response data back to the
 * activity.
 */
package com.renterix.rausermobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class EditPropertyResultHandler extends Handler {
    final EditPropertyActivity activity;

    EditPropertyResultHandler(EditPropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Only messages whose arg1 is 1 are processed; any other message is ignored and progress
        // stays shown.
        if (message.arg1 == 1) {
            activity.hideProgress();
            if (activity.handleMessageAndShow(message)) {
                Bundle bundle = message.getData();
                WSResult wsResult = bundle.getParcelable("CALL_WS_RESULT");
                // Request code 1 marks the save call; a missing result or any other code is
                // skipped.
                if (wsResult != null && wsResult.requestCode == 1) {
                    activity.onSaveResponse(wsResult.data);
                }
            }
        }
    }
}
