package com.renterix.rausermobile;

import android.view.View;

class EditPropertyActionListener implements View.OnClickListener {
    final EditPropertyActivity activity;

    EditPropertyActionListener(EditPropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openProjectPicker();
    }
}
