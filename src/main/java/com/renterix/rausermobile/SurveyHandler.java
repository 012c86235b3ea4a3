/*
 * Applies web-service replies to the survey list. It stops the header refresh, parses and caches
 * an accepted reply, and hides the no-data view.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

/**
 * 问卷列表消息处理
 */
class SurveyHandler extends Handler {
	final SurveyActivity activity;

	SurveyHandler(SurveyActivity act) {
		activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.arg1 == 1) {// 调用服务操作的回调
			// Nothing happens once the list view is gone.
			if (activity.listView != null) {
				activity.listView.stopHeaderRefresh();
				if (activity.handleMessageAndShow(msg)) {
					// 显示处理结果
					WSResult result = msg.getData().getParcelable(
							"CALL_WS_RESULT");
					activity.parseAndCache(result.data);
				}
				// The no-data view is hidden even when handleMessageAndShow rejects the reply.
				activity.setNoDataVisible(false);
			}
		}
	}
}
