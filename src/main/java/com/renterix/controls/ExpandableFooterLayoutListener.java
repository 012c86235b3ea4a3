/*
 * Records the measured height of the expandable list's footer content into footerReadyHeight on
 * the first global layout after registration, then unregisters itself so this happens once.
 */
package com.renterix.controls;

import android.view.ViewTreeObserver;

/**
 * Footer的addOnGlobalLayoutListener
 */
class ExpandableFooterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final XExpandableListView expandableList;

	ExpandableFooterLayoutListener(XExpandableListView expandableList) {
		this.expandableList = expandableList;
	}

	@Override
	public void onGlobalLayout() {
		expandableList.footerReadyHeight = expandableList.footerContent.getHeight();
		expandableList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
