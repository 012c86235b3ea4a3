/*
 * Click listener for a phone-number text view on the event screen: it reads the shown number and
 * asks for confirmation in an alert dialog. The dialog's positive button dials through
 * EventDialogCallListener, and its negative button does nothing.
 */
package com.renterix.rausermobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

class EventDialogPhoneClickListener implements View.OnClickListener {
    final EventActivity activity;

    EventDialogPhoneClickListener(EventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view must be a TextView or the cast throws; its displayed text is used
        // unchanged as the number.
        final String number = ((TextView) v).getText().toString();
        DialogInterface.OnClickListener telDialogListener =
                new EventDialogCallListener(this, number);
        DialogInterface.OnClickListener cancelDialogListener =
                new EventDialogCancelListener(this);
        // A new dialog is built on each click, and its message is a fixed prefix followed by the
        // number.
        new AlertDialog.Builder(activity)
                .setMessage("\u662f\u5426\u62e8\u6253\u7535\u8bdd\uff1a" + number)
                .setPositiveButton("确认", telDialogListener)
                .setNegativeButton("取消", cancelDialogListener)
                .show();
    }
}
