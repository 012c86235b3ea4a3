/*
 * After a layout pass, copies the XListView header content height into headerReadyHeight, logs it
 * and removes itself, so the value is measured once per registration.
 */
package com.renterix.controls;

import android.util.Log;
import android.view.ViewTreeObserver;

/**
 * Header 的 addOnGlobalLayoutListener
 */
class ListHeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  final XListView listView;

  ListHeaderLayoutListener(XListView listView) {
    this.listView = listView;
  }

  @Override
  public void onGlobalLayout() {
    listView.headerReadyHeight = listView.headerContent.getHeight();
    Log.w("mHeaderViewContent", listView.headerReadyHeight+"");
    listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
  }
}
