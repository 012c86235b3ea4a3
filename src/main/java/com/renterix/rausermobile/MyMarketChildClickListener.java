/*
 * Forwards a tap on a comment row to MyMarketActivity.showCommentBox through the adapter's
 * activity. It passes the tapped view itself, so the box can read that row's tag.
 */
package com.renterix.rausermobile;

import android.view.View;

class MyMarketChildClickListener implements View.OnClickListener {

    final MyMarketExpandableAdapter adapter;

    MyMarketChildClickListener(MyMarketExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Opens the comment box for the clicked row, whose tag holds "group|child".
     */
    @Override
    public void onClick(View view) {
        adapter.activity.showCommentBox(view, true);
    }
}
