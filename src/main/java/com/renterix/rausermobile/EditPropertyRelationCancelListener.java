/*
 * Toggles the relation list without touching relation, so a cancel keeps whatever relation was
 * chosen before.
 */
package com.renterix.rausermobile;

import android.view.View;

class EditPropertyRelationCancelListener implements View.OnClickListener {
    final EditPropertyActivity activity;

    EditPropertyRelationCancelListener(EditPropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleRelationList();
    }
}
