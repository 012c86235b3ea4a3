/*
 * A LinearLayout that records its laid-out height, bottom minus top, on every layout pass and
 * returns it from getInitHeight; before the first layout the value is 0.
 */
package com.renterix.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * XListViewGroupInfo继承Linearlayout，在布局时记录自身高度。
 */
public class XListViewGroupInfo extends LinearLayout {
	/**
	 * 初始化高度，由程序计算所得
	 */
	private int initHeight = 0;

	public XListViewGroupInfo(Context context,AttributeSet attrs) {
		super(context, attrs);
	}

	public int getInitHeight() {
		return this.initHeight;
	}

	@Override
	protected void onLayout(boolean isLayoutChanged, int l, int t, int r, int b) {
		super.onLayout(isLayoutChanged, l, t, r, b);
		initHeight = b- t;
	}

}
