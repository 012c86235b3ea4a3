/*
 * Menu click listener for the event screen: it maps the clicked view's id to a task screen and
 * starts that screen with extras describing the task type.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.view.View;

public class EventMenuClickListener implements View.OnClickListener {
    final EventActivity activity;

    public EventMenuClickListener(EventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        Intent intent = new Intent();
        // SINGLE_TOP reuses the target activity when it is already on top instead of stacking a
        // second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The public and personal layouts both open TaskAddActivity with type BX and differ only
        // in typename and servclass; the history layout opens TaskListActivity without a
        // servclass.
        if (viewId == R.id.ra_bx_public_layout) {
            intent.setClass(activity, TaskAddActivity.class);
            intent.putExtra("typename", "公共报修");
            intent.putExtra("type", "BX");
            intent.putExtra("servclass", "公共");
        } else if (viewId == R.id.ra_bx_personal_layout) {
            intent.setClass(activity, TaskAddActivity.class);
            intent.putExtra("typename", "个人报修");
            intent.putExtra("type", "BX");
            intent.putExtra("servclass", "个人");
        } else if (viewId == R.id.ra_bx_history_layout) {
            intent.setClass(activity, TaskListActivity.class);
            intent.putExtra("typename", "报修");
            intent.putExtra("type", "BX");
        }
        activity.startActivity(intent);
    }
}
