/*
 * Finishes the order detail screen when the "payment succeeded, awaiting confirmation" dialog is
 * dismissed, reaching the activity through the owning handler.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;

class PayPendingDismissListener implements DialogInterface.OnDismissListener {

    final OrderDetailActivityHandler owner;

    PayPendingDismissListener(OrderDetailActivityHandler orderDetailActivityHandler) {
        this.owner = orderDetailActivityHandler;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        owner.activity.finish();
    }
}
