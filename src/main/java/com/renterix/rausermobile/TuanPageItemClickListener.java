package com.renterix.rausermobile;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class TuanPageItemClickListener implements OnItemClickListener {

	final TuanActivity activity;
	
	TuanPageItemClickListener(TuanActivity act) {
		activity = act;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.slidingMenu.closeMenu();
		activity.showClass(position - 1);
	}

}
