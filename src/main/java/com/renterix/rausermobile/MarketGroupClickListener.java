/*
 * Handles a tap on a listing header by resetting the comment input and returning true, which
 * consumes the click so groups do not collapse or expand when tapped.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.ExpandableListView;

class MarketGroupClickListener implements ExpandableListView.OnGroupClickListener {

    final MarketActivity activity;

    MarketGroupClickListener(MarketActivity act) {
        activity = act;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        activity.resetCommentInput();
        return true;
    }

}
