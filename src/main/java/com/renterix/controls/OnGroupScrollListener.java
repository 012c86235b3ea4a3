package com.renterix.controls;

/**
 * 定义组滑动回调
 */
public interface OnGroupScrollListener {
	/**
	 * 上滑回调 
	 */
	public void onGroupScrollUp(XExpandableListView list, int page,
			int index);
    /**
     * 下滑回调
     */
	public void onGroupScrollDown(XExpandableListView list, int page,
			int index);
}
