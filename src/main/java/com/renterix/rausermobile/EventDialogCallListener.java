/*
 * Positive-button handler for a call-confirmation dialog: it keeps the number captured when the
 * dialog was built and starts an ACTION_CALL intent through the owner's activity.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class EventDialogCallListener implements DialogInterface.OnClickListener {
    private final String number;
    final EventDialogPhoneClickListener owner;

    EventDialogCallListener(EventDialogPhoneClickListener owner, String number) {
        this.owner = owner;
        this.number = number;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // ACTION_CALL dials straight away instead of opening the dialer, and it needs the
        // CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + number));
        owner.activity.startActivity(intent);
    }
}
