/*
 * Calls openProjectPicker on a click; the picker's answer comes back through onActivityResult with
 * request code 1.
 */
package com.renterix.rausermobile;

import android.view.View;

class EditPropertyProjectClickListener implements View.OnClickListener {
    final EditPropertyActivity activity;

    EditPropertyProjectClickListener(EditPropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openProjectPicker();
    }
}
