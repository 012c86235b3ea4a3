/*
 * A tap only proceeds when the item's status is exactly "1". Position i maps to items[i - 1], so
 * tapping position 1 opens the order screen for item 0.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * 点击item，将信息赋值给下单页面
 */
class StorageItemClickListener implements AdapterView.OnItemClickListener {
	final StorageActivity activity;

	StorageItemClickListener(StorageActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		// 只能选择待租的商品
		int pos = i - 1;
		Map<?, ?> map = (Map<?, ?>) activity.items.get(pos);
		boolean canAccept = map.get("status").toString().equals("1");
		if (canAccept) {
			activity.openOrderCreate(pos);
		}
	}
}
