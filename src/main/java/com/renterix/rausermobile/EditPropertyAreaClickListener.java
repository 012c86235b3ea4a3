/*
 * Calls openAreaPicker on a click; the picker refuses with a message when no project has been
 * chosen.
 */
package com.renterix.rausermobile;

import android.view.View;

class EditPropertyAreaClickListener implements View.OnClickListener {
    final EditPropertyActivity activity;

    EditPropertyAreaClickListener(EditPropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openAreaPicker();
    }
}
