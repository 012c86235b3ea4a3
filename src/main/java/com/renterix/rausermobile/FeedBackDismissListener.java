/*
 * Dismiss listener created by FeedBackResultHandler: when the success dialog closes, it sets
 * result code 1 on the feedback activity and then finishes it.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;

class FeedBackDismissListener implements DialogInterface.OnDismissListener {
    final FeedBackResultHandler owner;

    FeedBackDismissListener(FeedBackResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        owner.activity.setResult(1);
        owner.activity.finish();
    }
}
