/*
 * Builds one row per itemArray entry for the group-buy list, reusing convertView when it is given.
 * Each row shows merchant, title, price and sales, and asks dataLoader for its thumbnail. When the
 * loader has nothing to show, a download is queued and the tag it returns is stored on the item,
 * so later calls for the same row pass that tag to displayImage.
 */
package com.renterix.rausermobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renterix.api.ServiceUrls;

import org.json.JSONObject;

/**
 * Rows of the (filtered) group-buy list, with thumbnails fetched through activity.dataLoader.
 */
class TuanListAdapter extends BaseAdapter {
	final TuanActivity activity;
	final LayoutInflater inflater;

	TuanListAdapter(TuanActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return activity.itemArray == null ? 0 : activity.itemArray.length();
	}

	@Override
	public Object getItem(int position) {
		return activity.itemArray == null ? null : activity.itemArray.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_tuan_item, null);
		}
		// An entry that is not a JSON object returns the view unchanged.
		JSONObject item = activity.itemArray.optJSONObject(position);
		if (item == null) {
			return convertView;
		}
		((TextView) convertView.findViewById(R.id.ra_merc)).setText(item.optString("merc"));
		((TextView) convertView.findViewById(R.id.ra_title)).setText(item.optString("title"));
		((TextView) convertView.findViewById(R.id.ra_price)).setText("￥" + item.optDouble("price", 0));
		((TextView) convertView.findViewById(R.id.ra_sellstocks)).setText("销量：" + item.optString("sellstocks"));
		// optDouble defaults to 0, so a missing price shows "￥0.0" and a price of 12 shows
		// "￥12.0".
		ImageView image = (ImageView) convertView.findViewById(R.id.ra_img);
		String img = item.optString("img");
		// "__tag" is written back by the download below, so it is absent only for items never
		// queued.
		String tag = item.has("__tag") ? item.optString("__tag") : null;
		// A download starts only when displayImage returns false, the image name is not empty and
		// a user is logged in.
		if (!activity.dataLoader.displayImage(image, img, ".s", tag, position, ImageView.ScaleType.CENTER_CROP)
				&& !img.equals("") && activity.userInfo != null) {
			DownloadTask task = new DownloadTask();
			task.position = position;
			task.downloadUrl = ServiceUrls.mercImgUrl(activity);
			task.params = new JSONObject();
			// A missing idmerc throws before loadImage, so nothing is queued and __tag stays
			// unset; the empty catch ends the attempt.
			try {
				task.params.put("small", "1");
				task.params.put("idmerc", item.getString("idmerc"));
				task.params.put("img", img);
				task.params.put("connkey", activity.userInfo.connkey);
				task.params.put("auth", activity.userInfo.auth);
				task.params.put("echotext", "ECHO_TEXT_PLACEHOLDER");
				tag = activity.dataLoader.loadImage(task);
				item.put("__tag", tag);
				// A "no_exist" tag shows at once with an empty name instead of waiting for a
				// download.
				if ("no_exist".equals(tag)) {
					activity.dataLoader.displayImage(image, "", "", tag, position, ImageView.ScaleType.CENTER_CROP);
				}
			} catch (Exception e) {
			}
		}
		return convertView;
	}
}
