/*
 * A pull-to-refresh header whose inflated content sits in a container that starts at height 0, so
 * it stays hidden until setVisiableHeight grows it. setState switches between normal (0),
 * release-to-refresh (1) and refreshing (2). It swaps the arrow for the progress bar, plays the
 * arrow rotations and changes the hint text. isReachedTop refreshes location and compares the
 * header's window y with the given value.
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

public class XListViewHeader extends LinearLayout {
	/**
	 * 显示箭头的布局
	 */
	private LinearLayout container;
	/**
	 * 显示箭头
	 */
	private ImageView arrow;
	/**
	 * 下拉刷新：显示进度条
	 */
	private ProgressBar progressBar;
	/**
	 * 显示刷新情况的文本视图
	 */
	private TextView hintView;

	/**
	 * 动画效果：箭头向上
	 */
	private Animation rotateUp;
	/**
	 * 动画效果：箭头向下
	 */
	private Animation rotateDown;

	/**
	 * 最大高度：100
	 */
	private final int maxHeight = 100;

	/**
	 * 控件所处的状态：0普通，1松开刷新，2正在刷新
	 */
	private int state = 0;

	Rect windowRect = new Rect();
	/**
	 * [updateWindowLocation方法的内部变量]
	 */
	int[] location = new int[2];

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * [初始化View及其参数]
	 * 
	 * @param context
	 */

	private void initView(Context context) {

		try {
			container = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.xlistview_header, null);

			// Height 0 hides the content at first; setVisiableHeight later changes this same
			// params object.
			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, 0);

			this.addView(container, params);

			// The children are found through this view only because the container has just been
			// added to it; before addView these lookups find nothing.
			arrow = (ImageView) findViewById(R.id.xlistview_header_arrow);
			hintView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
			progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

			// 设置上拉动画
			rotateUp = new RotateAnimation(0f, -180f,
					RotateAnimation.RESTART, 0.5f, RotateAnimation.RESTART,
					0.5f);
			// Each rotation runs 100 ms, and setFillAfter keeps the arrow at its end angle, so it
			// stays pointing up until rotateDown runs.
			rotateUp.setDuration(100);
			rotateUp.setFillAfter(true);
			// 设置下拉动画
			rotateDown = new RotateAnimation(-180f, 0f,
					RotateAnimation.RESTART, 0.5f, RotateAnimation.RESTART,
					0.5f);
			rotateDown.setDuration(100);
			rotateDown.setFillAfter(true);

		} catch (Exception ex) {

		}

	}

	public boolean isReachedTop(int y) {
		updateWindowLocation();

		// location[1] is the y coordinate in the window. The result is true when it is greater
		// than or equal to y.
		if (location[1] >= y) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * [获取当前布局的高度]
	 * 
	 * @return
	 */
	public int getVisiableHeight() {
		return container.getLayoutParams().height;
	}

	/**
	 * [获取当前布局在窗口中的位置，并保存在全局变量location中]
	 */

	public void updateWindowLocation() {
		getLocationInWindow(location);
	}

	/**
	 * [设置当前控件的状态，即所处于的刷新状态]
	 * @param state
	 */

	public void setState(int state) {
		// Repeating the current state does nothing, so repeated calls during a pull do not restart
		// the animations.
		if (state == this.state) {
			return;
		}

		if (state == 2) // 正在刷新
		{
			arrow.clearAnimation();
			arrow.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} else {// 其他状态显示箭头
			arrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}

		// The cases below read this.state as the previous state, so the assignment at the end must
		// stay after the switch.
		switch (state) {
		case 0:
			// 箭头向下
			if (this.state == 1) {
				arrow.startAnimation(rotateDown);
			}
			if (this.state == 2) {
				arrow.clearAnimation();
			}
			// 提示文本：下拉刷新
			hintView.setText(R.string.xlistview_header_hint_normal);
			break;
		case 1:
			if (this.state != 1) {
				arrow.clearAnimation();
				// 箭头向上
				arrow.startAnimation(rotateUp);
				// 提示文本：松开刷新
				hintView.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case 2:
			// 提示文本：正在刷新
			hintView.setText(R.string.xlistview_header_hint_refreshing);
			break;
		default:
		}

		this.state = state;
	}

	/**
	 * [设置当前布局的高度]
	 * 
	 * @param height
	 */
	public void setVisiableHeight(int height) {
		// Negative heights from an upward drag are clamped to 0. The new height is written back
		// through setLayoutParams so the next layout pass uses it.
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) container
				.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}

}
