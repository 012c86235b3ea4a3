/*
 * Builds the rows of the storage list from the activity's items, a list of maps with specsdesc,
 * instruction, price, status, rentperiod and showimg values. Each row shows the name, the
 * instructions and a monthly price, plus a rented or available tag chosen by status. It also shows
 * a small image that the activity loads by merchant id, with a loading placeholder when no image
 * path is given. Tapping the image asks the activity to open the images for that row's position.
 */
package com.renterix.rausermobile;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renterix.api.ServiceUrls;

import java.util.Map;

public class StorageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	boolean loading = false;
	String mercImgUrl;
	/**
	 * Overwritten for every row bound in getView, so it only holds the path of the last row bound.
	 */
	String imageUrl;

	final StorageActivity activity;

	public StorageAdapter(StorageActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
		mercImgUrl = ServiceUrls.mercImgUrl(activity);
	}

	@Override
	public int getCount() {
		return activity.items.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StorageViewHolder holder = null;
		// A new row is inflated and its six views are cached in a holder kept as the tag; a
		// recycled row reuses that holder.
		if (convertView == null) {
			holder = new StorageViewHolder(activity);
			convertView = inflater.inflate(R.layout.storage_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.ra_storage_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.ra_storage_name);
			holder.priceText = (TextView) convertView.findViewById(R.id.ra_storage_price);
			holder.stateText = (TextView) convertView.findViewById(R.id.ra_storage_state);
			holder.instructionText = (TextView) convertView.findViewById(R.id.ra_storage_instruction);
			holder.rentPeriodText = (TextView) convertView.findViewById(R.id.ra_storage_rent_period);

			convertView.setTag(holder);
		} else {
			holder = (StorageViewHolder) convertView.getTag();
		}

		// 点击查看大图片
		holder.image.setOnClickListener(new StorageImageClickListener(this, position));
		
		// Every key read below must be present with a non-null value, since each value goes
		// through toString(); a status of "0" counts as rented.
		Map<?, ?> map = (Map<?, ?>) activity.items.get(position);
		// 商品名称
		holder.nameText.setText(map.get("specsdesc").toString());
		// 注意事项
		holder.instructionText.setText(map.get("instruction").toString());
		// 价格
		holder.priceText.setText("\uffe5" + map.get("price").toString() + "/月");

		// 0：已租，其他：待租
		boolean rented = map.get("status").toString().equals("0");
		// Rented rows show their rentperiod; available rows clear it, which also removes text left
		// behind by a recycled rented row.
		if (rented) {
			// 租完
			holder.stateText.setBackgroundResource(R.drawable.ra_unable_tag);
			holder.stateText.setText("已租");
			holder.rentPeriodText.setText(map.get("rentperiod").toString());

		} else {
			holder.stateText.setBackgroundResource(R.drawable.ra_enable_tag);
			holder.stateText.setText("待租");
			holder.rentPeriodText.setText("");
		}

		imageUrl = map.get("showimg").toString();
		// An empty showimg path gets the loading placeholder bitmap instead of a load request.
		if (imageUrl != null && !imageUrl.equals("")) {
			// The activity's mercId is passed rather than a per-item id, so every row loads under
			// the same merchant.
			activity.loadImage(activity.mercId, imageUrl, "s", holder.image);
		} else {
			holder.image.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.accept_img_loading));
		}

		return convertView;
	}
}
