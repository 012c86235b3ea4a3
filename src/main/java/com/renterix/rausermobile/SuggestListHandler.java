/*
 * Feeds web-service replies back to the suggestion list, parsing the data only when
 * handleMessageAndShow accepts the message.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

/**
 * 意见反馈列表消息处理
 */
class SuggestListHandler extends Handler {
	final SuggestListActivity activity;

	SuggestListHandler(SuggestListActivity act) {
		activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Header refresh stops for every message, even one that is not a service callback.
		activity.listView.stopHeaderRefresh();
		if (msg.arg1 == 1) {// 调用服务操作的回调
			if (activity.handleMessageAndShow(msg)) {
				// 显示处理结果
				WSResult result = msg.getData().getParcelable("CALL_WS_RESULT");
				if (result != null) {
					activity.parseSuggestions(result.data);
				}
			}
		}
	}
}
