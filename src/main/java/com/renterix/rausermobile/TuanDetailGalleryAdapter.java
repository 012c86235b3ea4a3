/*
 * Supplies one image view per entry of the activity's images array to a Gallery, and a null array
 * gives an empty gallery.
 */
package com.renterix.rausermobile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import org.json.JSONObject;

class TuanDetailGalleryAdapter extends BaseAdapter {
	final ActivityTuanDetail activity;
	final Context context;

	TuanDetailGalleryAdapter(ActivityTuanDetail activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		return activity.images == null ? 0 : activity.images.length();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this reads images with no null check, so it expects a non-null array.
		return activity.images.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built on every call and convertView is not reused.
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// An entry that is not a JSON object leaves a blank view; otherwise the loader gets the
		// merchant id, the entry's "img" name and size "l".
		JSONObject item = activity.images.optJSONObject(position);
		if (item != null) {
			activity.loadImage(activity.idMerc, item.optString("img"), "l", imageView);
		}
		return imageView;
	}
}
