package com.renterix.rausermobile;

import android.view.View;

class EditPropertyFirstClearListener implements View.OnClickListener {
    final EditPropertyActivity activity;

    EditPropertyFirstClearListener(EditPropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.relationView.setText("");
        activity.relation = "";
        activity.toggleOperateList();
    }
}
