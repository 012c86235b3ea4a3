/*
 * The fourth relation row: its text becomes relationView's label and the relation value, then the
 * relation list's visibility is flipped. The clicked view must be a TextView.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.TextView;

class EditPropertyFourthRelationListener implements View.OnClickListener {
    final EditPropertyActivity activity;

    EditPropertyFourthRelationListener(EditPropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.relationView.setText(((TextView) v).getText());
        activity.relation = ((TextView) v).getText().toString();
        activity.toggleRelationList();
    }
}
