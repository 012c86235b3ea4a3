/*
 * Toggles the relation list from the relation field, showing it when hidden and hiding it when
 * shown.
 */
package com.renterix.rausermobile;

import android.view.View;

class EditPropertyRelationClickListener implements View.OnClickListener {
    final EditPropertyActivity activity;

    EditPropertyRelationClickListener(EditPropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleRelationList();
    }
}
