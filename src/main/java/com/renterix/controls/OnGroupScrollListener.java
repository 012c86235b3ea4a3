package com.renterix.controls;

/**
 * 定义组滑动回调
 */
public interface OnGroupScrollListener {
	/**
	 * 上滑回调 
	 */
	public void onGroupScrollUp(XExpandableListView list, int lastListIndex,
			int toScrollDistance);
    /**
     * 下滑回调
     */
	public void onGroupScrollDown(XExpandableListView list, int firstListIndex,
			int toScrollDistance);
}
