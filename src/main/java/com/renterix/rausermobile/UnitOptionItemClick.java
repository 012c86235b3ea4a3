/*
 * Applies the rental period picked from the unit list. It shows the label, stores the number and
 * updates the total.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.AdapterView;

import java.text.DecimalFormat;

class UnitOptionItemClick implements AdapterView.OnItemClickListener {
	final StorageOrderCreateActivity activity;
	private final String[] units;

	UnitOptionItemClick(StorageOrderCreateActivity act, String[] flatUnits) {
		activity = act;
		units = flatUnits;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.periodView.setText(units[position]);
		// Each label must start with a number before 个, so "3个月" gives 3, and other text throws
		// NumberFormatException.
		activity.period = Integer.parseInt(units[position].split("个")[0]);

		// The total is price times period to two decimals, so 12.5 times 3 shows 合计：37.50.
		DecimalFormat df = new DecimalFormat("######0.00");
		activity.totalView
				.setText("合计：" + df.format(activity.price * activity.period));

		activity.toggleOperateList();
	}
}
