/*
 * Copies the expandable list's header content height into headerReadyHeight after a layout pass,
 * logs it, and removes itself so the measurement is taken only once per registration.
 */
package com.renterix.controls;

import android.util.Log;
import android.view.ViewTreeObserver;

/**
 * Header 的 addOnGlobalLayoutListener
 */
class ExpandableHeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final XExpandableListView expandableList;

	ExpandableHeaderLayoutListener(XExpandableListView expandableList) {
		this.expandableList = expandableList;
	}

	@Override
	public void onGlobalLayout() {
		expandableList.headerReadyHeight = expandableList.headerContent.getHeight();
		Log.w("mHeaderViewContent", expandableList.headerReadyHeight+"");
		expandableList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
