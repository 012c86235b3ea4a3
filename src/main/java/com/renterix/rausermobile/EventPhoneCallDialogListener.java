/*
 * Positive-button handler for the confirmation dialog built by EventPhoneClickListener: it keeps
 * the number and places the call through the owner's activity.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class EventPhoneCallDialogListener implements DialogInterface.OnClickListener {
    private final String number;
    final EventPhoneClickListener owner;

    EventPhoneCallDialogListener(EventPhoneClickListener owner, String number) {
        this.owner = owner;
        this.number = number;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // The number goes into a tel: URI unchanged; ACTION_CALL dials at once and needs the
        // CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + number));
        owner.activity.startActivity(intent);
    }
}
