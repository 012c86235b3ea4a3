/*
 * Builds suggestion rows from the activity's items list, which it reads on every call rather than
 * copying. Each item is a map whose webvoice, echo, curdate, echodate and echoed values fill a
 * row. The views of each inflated row are cached in a holder kept in the row's tag.
 */
package com.renterix.rausermobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Map;

public class SuggestListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	final SuggestListActivity activity;

	public SuggestListAdapter(SuggestListActivity act, Context context) {
		activity = act;
		inflater = LayoutInflater.from(context);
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

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SuggestItemViewHolder holder;
		// Only a new row is inflated and searched. A recycled row brings its holder back through
		// its tag.
		if (convertView == null) {
			holder = new SuggestItemViewHolder(activity);
			convertView = inflater.inflate(R.layout.suggest_list_item, null);
			holder.webVoiceView = (TextView) convertView
					.findViewById(R.id.ra_webvoice);
			holder.echoView = (TextView) convertView
					.findViewById(R.id.ra_echo);
			holder.curDateView = (TextView) convertView
					.findViewById(R.id.ra_curdate);
			holder.echoDateView = (TextView) convertView
					.findViewById(R.id.ra_echodate);
			holder.echoedView = (TextView) convertView
					.findViewById(R.id.ra_echoed);
			convertView.setTag(holder);
		} else {
			holder = (SuggestItemViewHolder) convertView.getTag();
		}
		Map<String, Object> item = (Map<String, Object>)activity.items.get(position);
		// Every one of these keys must be present, because a missing value makes toString throw.
		holder.webVoiceView.setText(item.get("webvoice").toString());
		holder.echoView.setText(item.get("echo").toString());
		holder.curDateView.setText(item.get("curdate").toString());
		holder.echoDateView.setText(item.get("echodate").toString());
		// The comparison is on text, so both 0 and "0" mean not replied, and any other value, such
		// as 1, shows as replied.
		boolean notEchoed = (item.get("echoed").toString().equals("0"));
		if (notEchoed) {
			holder.echoedView.setText("未回复");
		} else {
			holder.echoedView.setText("已回复");
		}
		return convertView;
	}
}
