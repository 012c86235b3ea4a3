package com.renterix.rausermobile;

import android.view.View;

class EditPropertyOptionListener implements View.OnClickListener {
    final EditPropertyActivity activity;

    EditPropertyOptionListener(EditPropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openAreaPicker();
    }
}
