package com.renterix.rausermobile;

import android.view.View;

class EditPropertyRefreshListener implements View.OnClickListener {
    final EditPropertyActivity activity;

    EditPropertyRefreshListener(EditPropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleOperateList();
    }
}
