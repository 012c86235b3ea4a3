/*
 * Stores the XListView footer content height into footerReadyHeight after the first layout pass
 * that follows registration, then removes itself from the view tree observer.
 */
package com.renterix.controls;

import android.view.ViewTreeObserver;

/**
 * Footer的addOnGlobalLayoutListener
 */
class ListFooterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final XListView listView;

  ListFooterLayoutListener(XListView listView) {
    this.listView = listView;
  }

  @Override
  public void onGlobalLayout() {
    listView.footerReadyHeight = listView.footerContent.getHeight();
    listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
  }
}
