/*
 * Confirm handler for the market delete dialog. It reaches the activity through the owning click
 * listener and its adapter, then deletes using the originally clicked view.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;
import android.view.View;

class MarketDeleteConfirmListener implements DialogInterface.OnClickListener {

    final MarketDeleteClickListener owner;
    private final View view;

    MarketDeleteConfirmListener(MarketDeleteClickListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.adapter.activity.del(view);
    }
}
