/*
 * Save-button listener that first copies the form fields into the edit-property activity and then
 * saves, so the save always uses the latest input.
 */
package com.renterix.rausermobile;

import android.view.View;

class EditPropertySaveListener implements View.OnClickListener {
    final EditPropertyActivity activity;

    EditPropertySaveListener(EditPropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.readFields();
        activity.saveProperty();
    }
}
