/*
 * Delete handler for child rows: it unpacks the Long tag that PayonExpandAdapter builds from group
 * and child positions and removes that child.
 */
package com.renterix.rausermobile;

import android.view.View;

import com.renterix.util.MoneyUtil;

class PayonDetailDeleteListener implements View.OnClickListener {
	final PayonExpandAdapter adapter;
	PayonDetailDeleteListener(PayonExpandAdapter adapter){
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v) {
		int[] ids = MoneyUtil.unpackPosition((Long)v.getTag());
		adapter.activity.removeChild(ids[0], ids[1]);
	}
}
