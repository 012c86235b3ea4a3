/*
 * Opens the market screen's comment box for a clicked comment row, passing the row, whose tag
 * holds "group|child", and true as the flag.
 */
package com.renterix.rausermobile;

import android.view.View;

class MarketChildCommentClickListener implements android.view.View.OnClickListener {

    final MarketExpandableAdapter adapter;

    MarketChildCommentClickListener(MarketExpandableAdapter a) {
        adapter = a;
    }

    @Override
    public void onClick(View v) {
        /*****首先要弹起评论盒子，用于回复********/
        adapter.activity.showCommentBox(v, true);
    }

}
