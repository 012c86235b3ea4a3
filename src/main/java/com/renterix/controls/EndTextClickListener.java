/*
 * Opens the month picker on the current end year and month, passing 2 as the third argument where
 * StartTextClickListener passes 1.
 */
package com.renterix.controls;

import android.view.View;

/**
 * 选择结束月份
 */
class EndTextClickListener implements View.OnClickListener {
    
        /**
         * 所绑定的时间选择控件
         */
	final XDateByYYYYMMToDouble picker;
	
	EndTextClickListener(XDateByYYYYMMToDouble picker) {
		this.picker = picker;
	}
	
	@Override
	public void onClick(View v) {
		// Reads endYear and endMonth at click time, so the latest end selection is used.
		picker.launchPicker(picker.endYear, picker.endMonth, 2);
	}
}
