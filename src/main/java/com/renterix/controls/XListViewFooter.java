/*
 * Footer row whose inflated content view is sized only by its layout height, which starts at 0, so
 * the list can grow it during a pull. setState switches the arrow, progress bar and hint text
 * between the normal, ready and loading looks, and small helpers report where the footer sits in
 * window or screen coordinates.
 */
package com.renterix.controls;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renterix.rausermobile.R;

public class XListViewFooter extends LinearLayout {
	private Animation rotateUp;
	private Animation rotateDown;
	
	private ImageView arrow;
	private ProgressBar progressBar;
	private TextView hintView;
	
	/**
	 * Last state shown; kept so that repeated calls don't restart the arrow animation.
	 */
	private int state = 0;
	
	LinearLayout contentView;
	private final int defaultHeight = 100;
	
	
	public int getWindowTop() {
		int[] local = new int[2];
		contentView.getLocationInWindow(local);
		return local[1];
	}
	
	
	/**
	 * Uses the footer's own window top plus the content height, while getWindowTop measures the
	 * content view.
	 */
	public int getWindowBottom() {
		int[] local = new int[2];
		getLocationInWindow(local);
		return local[1] + contentView.getHeight();
	}
	
	// footer的可视边界
    Rect visibleRect = new Rect();
	/**
	 * True when the footer's global visible top is non-zero and at or above bottom; the lists pass
	 * their own visible bottom here.
	 */
	public boolean isTopWithin(int bottom) {
		getGlobalVisibleRect(visibleRect);
		if (visibleRect.top != 0 && visibleRect.top <= bottom) {
			return true;
		} else {
			return false;
		}
	}

	public int getScreenBottom() {
		int[] local = new int[2];
		getLocationOnScreen(local);
		return local[1] + contentView.getHeight();
	}
	
	public XListViewFooter(Context context) {
		super(context);
		init(context);
	}
	
	public XListViewFooter(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}
	
	private void init(Context context) {
		try {
			contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
			// Content starts at height 0, so the footer stays collapsed until setVisiableHeight
			// opens it.
			LayoutParams lp = new LayoutParams(
					LayoutParams.MATCH_PARENT, 0);		
			addView(contentView, lp);
			
			progressBar = (ProgressBar) contentView.findViewById(R.id.xlistview_footer_progressbar);
			hintView = (TextView) contentView.findViewById(R.id.xlistview_footer_hint_textview);
			arrow = (ImageView) findViewById(R.id.xlistview_footer_arrow);

			// Half turn about the arrow's center in 100 ms; fillAfter holds the final angle, so
			// the arrow stays flipped.
			rotateUp = new RotateAnimation(0, -180,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotateUp.setDuration(100);
			rotateUp.setFillAfter(true);
			rotateDown = new RotateAnimation(-180, 0,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotateDown.setDuration(100);
			rotateDown.setFillAfter(true);

		} catch (Exception e) {
		}
	}
	
	// state: 0 normal, 1 ready, 2 loading
	public void setState(int state) {
		// A repeated state returns here, before any view changes.
		if (state == this.state) return;
		
		// Loading stops and hides the arrow and shows the progress bar.
		if (state == 2) {
			arrow.clearAnimation();
			arrow.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			hintView.setText(R.string.xlistview_header_hint_loading);
		}  else if (state == 1) {
			progressBar.setVisibility(View.GONE);
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R.string.xlistview_footer_hint_ready);
			arrow.setVisibility(View.VISIBLE);
			arrow.clearAnimation();
			arrow.startAnimation(rotateUp);
		} else {
			progressBar.setVisibility(View.GONE);
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R.string.xlistview_footer_hint_normal);
			arrow.setVisibility(View.VISIBLE);
			arrow.clearAnimation();
			arrow.startAnimation(rotateDown);
		}
		
		this.state = state;
	}
	
	public void setVisiableHeight(int height) {
		// Negative heights are clamped, for example -12 becomes 0. The value is the layout height,
		// which getVisiableHeight returns unchanged rather than a measured height.
		if (height < 0) height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView
				.getLayoutParams();
		lp.height = height;
		contentView.setLayoutParams(lp);
	}
	
	public int getVisiableHeight() {
		return contentView.getLayoutParams().height;
	}
}
