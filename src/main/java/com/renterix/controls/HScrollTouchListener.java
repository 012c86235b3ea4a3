/*
 * Turns a touch on an XListViewHScroll into an item click at its scrollPosition, but only when the
 * finger lifts without any scroll since the press; the scrolled flag is kept by that view.
 */
package com.renterix.controls;

import android.view.MotionEvent;
import android.view.View;

class HScrollTouchListener implements View.OnTouchListener {

    final XListViewHScroll scrollView;

    HScrollTouchListener(XListViewHScroll scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!scrollView.scrolled) {
                scrollView.scrolled = false;
                if (scrollView.listener != null)
                    scrollView.listener.onItemClick(v, scrollView.scrollPosition);

            }
        }
        // Returning false leaves the event unconsumed, so the scroll view still handles it.
        return false;
    }
}
