/*
 * Dismiss listener that sets result code 1 on the edit-property activity before finishing it,
 * because the result has to be set before finish() for the caller to receive it.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;

class EditPropertyDismissListener implements DialogInterface.OnDismissListener {
    final EditPropertyActivity activity;

    EditPropertyDismissListener(EditPropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.setResult(1);
        activity.finish();
    }
}
