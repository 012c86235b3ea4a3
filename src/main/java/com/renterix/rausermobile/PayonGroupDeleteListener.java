/*
 * Delete handler for group rows: it reads the Integer group position from the view's tag and
 * removes that group.
 */
package com.renterix.rausermobile;

import android.view.View;

class PayonGroupDeleteListener implements View.OnClickListener {
	final PayonExpandAdapter adapter;
	PayonGroupDeleteListener(PayonExpandAdapter adapter){
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v) {
		int index = (Integer)v.getTag();
		adapter.activity.removeGroup(index);
	}
}
