/*
 * Submit button of the month-range picker; the chosen start and end are held by the picker itself,
 * so the listener only triggers returnResult.
 */
package com.renterix.controls;

import android.view.View;

/**
 * 提交按钮响应事件
 */
class MonthRangeSubmitListener implements View.OnClickListener {
         /**
         * 所绑定的时间选择控件
         */
	final XDateByYYYYMMToDouble picker;
	
	MonthRangeSubmitListener(XDateByYYYYMMToDouble picker) {
		this.picker = picker;
	}
	
	/**
	 * Each click returns the range through returnResult on the picker given at construction.
	 */
	@Override
	public void onClick(View v) {
	    //返回所选始末月份
		picker.returnResult();
	}
}
