/*
 * Click listener for guide entries that opens GuideListActivity, passing the module and
 * institution ids read from the clicked view's tag.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.view.View;

class GuideItemClickListener implements View.OnClickListener {
    final GuideActivity activity;

    GuideItemClickListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String tag = v.getTag().toString();
        // The tag is split on tabs, so "12\t5" gives module 12 and institution 5; a tag without a
        // tab makes arr[1] throw.
        String[] arr = tag.split("[\t]");
        String idModule = arr[0];
        String idInstitution = arr[1];
        Intent intent = new Intent();
        intent.setClass(this.activity, GuideListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The ids are added only when the module id is non-empty; otherwise the list opens with no
        // extras.
        if (!(idModule == null || idModule.equals(""))) {
            intent.putExtra("idmodule", idModule);
            intent.putExtra("institution", idInstitution);
        }
        this.activity.startActivity(intent);
    }
}
