/*
 * Cancel handler for the market delete-confirmation dialog; it keeps a reference to its owning
 * click listener but takes no action when clicked.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;

class MarketDeleteCancelListener implements DialogInterface.OnClickListener {

    final MarketDeleteClickListener owner;

    MarketDeleteCancelListener(MarketDeleteClickListener marketDeleteClickListener) {
        this.owner = marketDeleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
