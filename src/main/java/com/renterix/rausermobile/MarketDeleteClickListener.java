/*
 * Click handler for a market entry's delete control. It asks the adapter's activity to show a
 * confirmation dialog wired to a confirm listener and a cancel listener.
 */
package com.renterix.rausermobile;

import android.view.View;

class MarketDeleteClickListener implements View.OnClickListener {

    final MyMarketExpandableAdapter adapter;

    MarketDeleteClickListener(MyMarketExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The clicked view goes to the confirm listener so that the later delete acts on the same
        // row.
        adapter.activity.showConfirmDialog("确定删除此信息？", new MarketDeleteConfirmListener(this, view), new MarketDeleteCancelListener(this));
    }
}
