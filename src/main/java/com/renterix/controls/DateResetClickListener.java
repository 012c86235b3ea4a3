package com.renterix.controls;

import android.view.View;

/**
 * 重置按钮响应事件
 */
class DateResetClickListener implements View.OnClickListener {
         /**
         * 所绑定的时间选择控件
         */
	final XDateByYYYYMMToDouble picker;
	
	DateResetClickListener(XDateByYYYYMMToDouble picker) {
		this.picker = picker;
	}
	
	/**
	 * Each click reloads through loadUser on the picker given at construction.
	 */
	@Override
	public void onClick(View v) {
	    //进行数据重置
		picker.loadUser();
	}
}
