/*
 * Gallery adapter over ActivityWaterDetail.images that builds a new ImageView for each position.
 * It first asks the shared image loader to show the picture. If that returns false and a customer
 * is known, it builds a DownloadTask for the goods image service and writes the tag loadImage
 * returns back into the JSON item. Later binds then pass that tag to displayImage.
 */
package com.renterix.rausermobile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.renterix.api.ServiceUrls;

import org.json.JSONObject;

/**
 * The goods' large images; each image item keeps the loader's __tag.
 */
class WaterDetailImageAdapter extends BaseAdapter {
	final ActivityWaterDetail activity;
	final Context context;

	WaterDetailImageAdapter(ActivityWaterDetail activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		return activity.images == null ? 0 : activity.images.length();
	}

	@Override
	public Object getItem(int position) {
		// Does not check for null; it relies on callers staying below getCount, which is zero
		// while images is null.
		return activity.images.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so every bind creates a new view.
		ImageView imageView = new ImageView(context);
		JSONObject item = activity.images.optJSONObject(position);
		if (item != null) {
			String img = item.optString("img");
			// A tag stored on an earlier bind is handed back to displayImage; on the first bind it
			// is null.
			String tag = item.has("__tag") ? item.optString("__tag") : null;
			// Downloads only when displayImage returns false, the item names an image, and a
			// customer exists to supply connkey and auth.
			if (!activity.imageLoader.displayImage(imageView, img, ".l", tag, position, ImageView.ScaleType.CENTER_CROP)
					&& !img.equals("") && activity.userInfo != null) {
				DownloadTask task = new DownloadTask();
				task.position = position;
				task.downloadUrl = ServiceUrls.mercImgUrl(activity);
				task.params = new JSONObject();
				try {
					task.params.put("idmerc", activity.idMerc);
					task.params.put("img", img);
					task.params.put("connkey", activity.userInfo.connkey);
					task.params.put("auth", activity.userInfo.auth);
					task.params.put("echotext", "ECHO_TEXT_PLACEHOLDER");
					tag = activity.imageLoader.loadImage(task);
					item.put("__tag", tag);
					// For the "no_exist" tag the view goes back to displayImage with no image
					// name, so that outcome shows at once rather than on a later bind.
					if ("no_exist".equals(tag)) {
						activity.imageLoader.displayImage(imageView, "", "", tag, position, ImageView.ScaleType.CENTER_CROP);
					}
				} catch (Exception e) {
				}
			}
		}
		imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}
}
