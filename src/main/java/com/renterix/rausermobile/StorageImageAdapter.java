/*
 * Supplies full-size gallery images for the storage detail screen from activity.images, a list of
 * maps holding an img path and an optional __tag state. getView asks the image helper to show a
 * cached bitmap. On a miss with a non-empty path, it shows the progress bar and queues a download
 * whose params carry the merchant, the image and the customer's connkey and auth. The tag the
 * helper returns is written back into the map, and StorageImageLoader later sets it to "has" or
 * "no_exist" and refreshes the detail activity's adapter.
 */
package com.renterix.rausermobile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.renterix.api.ServiceUrls;

import java.util.Map;

import org.json.JSONObject;

public class StorageImageAdapter extends BaseAdapter {

	String mercImgUrl;
	String imageUrl;
	String imageTag;

	final StorageDetailActivity activity;
	boolean cached = false;

	private Context context;

	public StorageImageAdapter(StorageDetailActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		mercImgUrl = ServiceUrls.mercImgUrl(activity);
	}

	@Override
	public int getCount() {
		return activity.images.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is built on every call and convertView is never reused, so each position
		// starts from a blank view.
		ImageView imageView = new ImageView(context);
		
		Map map = (Map) activity.images.get(position);
		
		imageUrl = map.get("img").toString();
		// imageTag is null when the map has no __tag entry yet.
		imageTag = map.containsKey("__tag") ? map.get("__tag").toString() : null;
		// cached is an instance field overwritten on every call; only its value from this call is
		// used below.
		cached = activity.imageLoadHelper.displayImage(imageView, imageUrl, ".l", imageTag, position, ImageView.ScaleType.CENTER_CROP);
		// bitmap缓存未命中且有图片地址时下载
		if (!cached && imageUrl != null && !"".equals(imageUrl)) {
			activity.progressBar.setVisibility(View.VISIBLE);
			DownloadTask task = new DownloadTask();
			task.position = position;
			task.returnCode = 0;
			task.params = new JSONObject();
			task.downloadUrl = mercImgUrl;

			try {
				task.params.put("idmerc", "" + map.get("idmerc"));
				task.params.put("img", imageUrl);
				task.params.put("connkey", activity.customer.connkey);
				task.params.put("auth", activity.customer.auth);
				task.params.put("echotext", "YOUR_ECHO_TEXT");
				imageTag = activity.imageLoadHelper.loadImage(task);
				map.put("__tag", imageTag);
				
				// image不存在
				if ("no_exist".equals(imageTag)) {
					activity.imageLoadHelper.displayImage(imageView, "", "",imageTag, position, ImageView.ScaleType.CENTER_CROP);
				}
			} catch (Exception e) {
			}
		}

		imageView.setAdjustViewBounds(true);
		imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		return imageView;
	}
}
