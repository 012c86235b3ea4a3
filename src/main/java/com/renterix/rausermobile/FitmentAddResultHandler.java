/*
 * Handler that routes web-service replies for the fitment-add screen by request code: code 0 loads
 * the qualification list and code 1 delivers the submit result.
 */
package com.renterix.rausermobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class FitmentAddResultHandler extends Handler {
    final FitmentAddActivity activity;

    FitmentAddResultHandler(FitmentAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // No arg1 check is made here, so progress is hidden for every message that arrives.
        activity.hideProgress();
        if (activity.handleMessageAndShow(message)) {
            Bundle bundle = message.getData();
            WSResult wsResult = bundle.getParcelable("CALL_WS_RESULT");
            // After the activity's check, a null result or any other request code is ignored.
            if (wsResult != null) {
                if (wsResult.requestCode == 0) {
                    activity.parseQualifyList(wsResult.data);
                } else if (wsResult.requestCode == 1) {
                    activity.onSubmitResult(wsResult.data);
                }
            }
        }
    }
}
