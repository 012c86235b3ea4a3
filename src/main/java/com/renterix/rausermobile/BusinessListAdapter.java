/*
 * Shows the businesses in activity.filteredItems and fills each row's image through
 * activity.imageLoader. When the image is not already available, it builds a DownloadTask with the
 * agency id, image path and the current user's credentials, starts the load, and stores the
 * returned state in the row's "__tag". BusinessImgDownloader.onImageLoaded later updates that tag
 * and notifies this adapter. The per-row string fields are scratch values overwritten by each
 * getView call.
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

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessListAdapter extends BaseAdapter {
	final BusinessListActivity activity;

	String imgDownloadUrl;
	
	LayoutInflater inflater;
	
	String agencyName;
	String contact;
	String location;
	String imgUrl;
	String imgTag;
	String agencyId;
	boolean imgLoaded = false;
	
	public BusinessListAdapter(BusinessListActivity activity, Context context) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		
		// The download URL is computed once per adapter and reused for every task.
		this.imgDownloadUrl = ServiceUrls.businessImgUrl(activity);
	}
	
	@Override
	public int getCount() {
		if (activity.filteredItems != null) {
			return activity.filteredItems.length();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (activity.filteredItems != null && position < activity.filteredItems.length()) {
			try {
				return activity.filteredItems.get(position);
			} catch (JSONException ex) { }
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusinessItemHolder holder;
		if(convertView == null) {
			holder = new BusinessItemHolder(this);
			
			convertView = inflater.inflate(R.layout.business_list_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.img);
			
			holder.brandText = (TextView) convertView.findViewById(R.id.brand);//经销商
			holder.phoneText = (TextView) convertView.findViewById(R.id.phone);//电话
			holder.addressText = (TextView) convertView.findViewById(R.id.realAddress);//网点实际地址
			
			convertView.setTag(holder);
		}
		else {
			holder = (BusinessItemHolder)convertView.getTag();
		}
		
		// A fresh listener is attached on each call because a recycled row may now stand for
		// another position.
		holder.addressText.setOnClickListener(new BusinessItemAddressClickListener(this, position));
		
		try {
			if (activity.filteredItems != null) {
				JSONObject item = activity.filteredItems.getJSONObject(position);
				
				agencyName = item.optString("agencyname");
				contact = item.optString("contacto");
				location = item.optString("location");
				
				holder.brandText.setText(agencyName);
				holder.phoneText.setText(contact);
				holder.addressText.setText(location);
				
				imgUrl = item.optString("img");//图片地址
				imgTag = null;
				if (item.has("__tag")) {
					imgTag = item.getString("__tag");
				}
				// Only a false result from displayImage for this URL and tag starts a download.
				imgLoaded = activity.imageLoader.displayImage(holder.imageView, imgUrl, ".s", imgTag, position, ImageView.ScaleType.CENTER_CROP);
				if (!imgLoaded) {
					DownloadTask task = new DownloadTask();
					// The task carries the row position so onImageLoaded can find the same row in
					// filteredItems.
					task.position = position;
					task.returnCode = 0;
					task.params = new JSONObject();
					task.downloadUrl = imgDownloadUrl;
		
					agencyId = item.getString("idagency");
					
					task.params.put("small", "1");
					task.params.put("idagency", agencyId);
					task.params.put("img", imgUrl);
			
					// Needs currentUser; if it is null, the catch below swallows the error and the image
					// is not loaded.
					task.params.put("connkey", activity.currentUser.connkey);
					task.params.put("auth", activity.currentUser.auth);
					task.params.put("echotext", "YOUR_ECHO_TEXT");
					imgTag = activity.imageLoader.loadImage(task);
					// Stores the loader's state so later redraws of this row pass it to
					// displayImage.
					item.put("__tag", imgTag);
					// For "no_exist" the view is redrawn at once with an empty URL and suffix,
					// passing the tag along.
					if ("no_exist".equals(imgTag)) {
						//图片不存在
						activity.imageLoader.displayImage(holder.imageView, "", "", imgTag, position, ImageView.ScaleType.CENTER_CROP);
					}
				}
			}
		} catch (JSONException ex) {} catch (Exception e2) {}
			
		return convertView;
	}
}
