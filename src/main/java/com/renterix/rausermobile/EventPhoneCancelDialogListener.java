/*
 * Negative-button handler for the EventPhoneClickListener dialog; its empty body means the button
 * only closes the dialog.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;

class EventPhoneCancelDialogListener implements DialogInterface.OnClickListener {
    final EventPhoneClickListener owner;

    EventPhoneCancelDialogListener(EventPhoneClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
    }
}
