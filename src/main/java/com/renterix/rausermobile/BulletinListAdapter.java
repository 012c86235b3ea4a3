/*
 * Shows the bulletins in activity.items, a list of maps read directly on every call, so changes to
 * that list appear after notifyDataSetChanged. Each row is inflated once and recycled through a
 * BulletinItemHolder kept in its tag, and the title gets a left icon that marks whether the
 * bulletin has been read.
 */
package com.renterix.rausermobile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Map;

public class BulletinListAdapter extends BaseAdapter {
	final BulletinActivity activity;
	
	private LayoutInflater inflater;

	public BulletinListAdapter(BulletinActivity activity, Context context) {
		this.activity = activity;
		
		this.inflater = LayoutInflater.from(context);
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
		BulletinItemHolder holder;
		if(convertView == null) {
			holder = new BulletinItemHolder(activity);
			
			convertView = inflater.inflate(R.layout.bulletin_item, null);
			
			holder.contentText = (TextView)convertView.findViewById(R.id.ra_bulletin_content);
			holder.timeText = (TextView)convertView.findViewById(R.id.ra_bulletin_time);
			holder.titleText = (TextView)convertView.findViewById(R.id.ra_bulletin_title);
			
			convertView.setTag(holder);
		}
		else {
			holder = (BulletinItemHolder)convertView.getTag();
		}
		
		// Each map must hold content, time and title values and an Integer under read, since
		// toString and the cast below run without checks.
		Map<String, Object> item = (Map<String, Object>) activity.items.get(position);
		
		holder.contentText.setText(item.get("content").toString());//公告内容
		holder.timeText.setText(item.get("time").toString());//公告时间
		holder.titleText.setText(item.get("title").toString());//公告标题
		
		Drawable drawable = null;
		// A read value above zero picks ad_default; zero or less picks ad_selected.
		if ((Integer)item.get("read") > 0) {
			//已读
			drawable = activity.getResources().getDrawable(R.drawable.ad_default); //获得图片资源
		}
		else {
			//未读
			drawable = activity.getResources().getDrawable(R.drawable.ad_selected); //获得图片资源
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
		// Only the left drawable is set, and the null arguments clear the other three sides.
		holder.titleText.setCompoundDrawables(drawable, null, null, null);
		
		return convertView;
	}
}
