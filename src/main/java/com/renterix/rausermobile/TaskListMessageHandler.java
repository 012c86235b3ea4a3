/*
 * Handles web-service results for TaskListActivity when arg1 is 1 and the list view exists, and
 * always stops the list's header refresh first. For request code 1, accepted data is parsed into
 * the activity and the adapter is told to redraw.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class TaskListMessageHandler extends Handler {

	final TaskListActivity activity;
	
	TaskListMessageHandler(TaskListActivity act) {
		activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.arg1 == 1) {
			if (activity.listView != null ) {
				activity.listView.stopHeaderRefresh();
				WSResult wsr = 
						msg.getData().getParcelable(
								"CALL_WS_RESULT");
				if (wsr != null) {
					if(wsr.requestCode == 1) {
						if (activity.handleMessageAndShow(msg)) {
							activity.parseTaskData(wsr.data);
							if (activity.adapter != null) {
								activity.adapter.notifyDataSetChanged();
							}
						}											
						
						// This runs after every request-code-1 result, whether the activity
						// accepted it or not.
						TaskListActivity.updateNoDataView(activity, false);
					}
				}
			}
		}
		
	}

}
