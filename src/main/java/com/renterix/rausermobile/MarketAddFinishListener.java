/*
 * When the submission dialog is dismissed, sets result code 1 for the add screen's caller and then
 * finishes it; the result has to be set before finish to reach the caller.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;

class MarketAddFinishListener implements DialogInterface.OnDismissListener {

    final MarketAddResultHandler handler;

    MarketAddFinishListener(MarketAddResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        handler.activity.setResult(1);
        handler.activity.finish();
    }

}
