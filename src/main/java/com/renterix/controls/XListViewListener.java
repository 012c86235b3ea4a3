/*
 * Callbacks receive the list plus a page and an index for each fetch.
 */
package com.renterix.controls;

/**
 * Pull-down refresh and load-more callbacks of XListView.
 */
public interface XListViewListener {
	void onRefresh(XListView list, int page, int index);

	void onLoadMore(XListView list, int page, int index);
}
