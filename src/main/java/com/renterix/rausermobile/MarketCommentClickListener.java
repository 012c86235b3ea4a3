/*
 * Opens the comment box for a listing's comment icon, passing the icon, tagged "group|" with no
 * child index, and false as the flag.
 */
package com.renterix.rausermobile;

import android.view.View;

class MarketCommentClickListener implements View.OnClickListener {

    final MarketExpandableAdapter adapter;

    MarketCommentClickListener(MarketExpandableAdapter a) {
        adapter = a;
    }

    @Override
    public void onClick(View v) {
        /*****首先要弹起评论盒子，用于回复*******/
        adapter.activity.showCommentBox(v, false);
    }

}
