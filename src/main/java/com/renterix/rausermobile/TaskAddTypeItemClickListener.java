/*
 * When a service type is tapped, stores its "idtype" as servTypeId, shows its "type" text and then
 * toggles the operate list.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.util.Map;

class TaskAddTypeItemClickListener implements OnItemClickListener {

	final TaskAddActivity activity;
	
	TaskAddTypeItemClickListener(TaskAddActivity act) {
		activity = act;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The position indexes itemList directly, so the list must show itemList in the same
		// order.
		Map<String, String> item = activity.itemList.get(position);
		activity.servTypeId = item.get("idtype").toString();
		activity.spServTypeText.setText(item.get("type").toString());
		
		activity.toggleOperateList();
	}

}
