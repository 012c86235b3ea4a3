/*
 * Item-click listener attached to the guide detail activity; clicking a list item runs no code.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.AdapterView;

class GuideDetailItemSelectListener implements AdapterView.OnItemClickListener {
    final GuideDetailActivity activity;

    GuideDetailItemSelectListener(GuideDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }
}
