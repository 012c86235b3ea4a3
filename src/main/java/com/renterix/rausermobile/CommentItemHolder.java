/*
 * Caches the row layout and comment text view of one inflated comment row, so a recycled row view
 * skips repeated view lookups.
 */
package com.renterix.rausermobile;

import android.widget.LinearLayout;
import android.widget.TextView;

public class CommentItemHolder {

    final MarketActivity activity;
    /**** Template Child Item ****/
    LinearLayout itemLayout;
    TextView commentView;

    /**** Template Child Item Ends ****/

    public CommentItemHolder(MarketActivity act) {
        activity = act;
    }

}
