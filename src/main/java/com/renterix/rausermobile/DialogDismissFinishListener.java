/*
 * Finishes the activity held by the given order-create handler as soon as the dialog this listener
 * is attached to is dismissed.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;

class DialogDismissFinishListener implements DialogInterface.OnDismissListener {

    final OrderCreateHandler owner;

    DialogDismissFinishListener(OrderCreateHandler h) {
        owner = h;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.activity.finish();
    }

}
