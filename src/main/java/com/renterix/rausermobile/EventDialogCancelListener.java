/*
 * Negative-button handler for the call-confirmation dialog; its body is empty, so pressing the
 * button only closes the dialog.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;

class EventDialogCancelListener implements DialogInterface.OnClickListener {
    final EventDialogPhoneClickListener owner;

    EventDialogCancelListener(EventDialogPhoneClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
    }
}
