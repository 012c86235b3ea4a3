/*
 * A horizontal scroll view that tells a tap from a scroll. The scrolled flag is cleared on each
 * press and set by any scroll change. HScrollTouchListener reports an item click at scrollPosition
 * only when a touch lifts with the flag still clear. setOnHScrollClickListener installs the
 * internal touch and click listeners and stores the callback.
 */
package com.renterix.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class XListViewHScroll extends HorizontalScrollView {

	public int scrollPosition;

	HScrollClickListener listener;

	boolean scrolled = false;

	private OnTouchListener touchListener = new HScrollTouchListener(this);

	private OnClickListener clickListener = new HScrollClickHandler(this);

	public XListViewHScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public XListViewHScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListViewHScroll(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Cleared here as well as in onTouchEvent because a child may take the press, and then
		// only the intercept path sees it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			scrolled = false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		scrolled = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			scrolled = false;
		} else if (event.getAction() != MotionEvent.ACTION_MOVE) {
			event.getAction();
		}
		return super.onTouchEvent(event);
	}

	public void setOnHScrollClickListener(
			HScrollClickListener listener) {
		this.setOnTouchListener(touchListener);
		this.setOnClickListener(clickListener);

		this.listener = listener;
	}

	/**
	 * Any listener passed in is ignored: the internal click handler is always installed.
	 * setOnTouchListener below works the same way.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {

		super.setOnClickListener(clickListener);
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
		super.setOnTouchListener(touchListener);
	}

}
