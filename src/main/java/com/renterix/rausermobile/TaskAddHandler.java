package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

/**
 * 保存任务消息处理
 * 
 */
class TaskAddHandler extends Handler {
	final TaskAddActivity activity;

	TaskAddHandler(TaskAddActivity act) {
		activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.arg1 == 1) {// 调用服务操作的回调
			// Progress is hidden before the result is checked, so it closes even when the call
			// fails.
			activity.hideProgress();
			if (activity.handleMessageAndShow(msg)) {
				WSResult result = msg.getData().getParcelable("CALL_WS_RESULT");
				// Code 1 is the save response and code 2 goes to parseServTypes. Other codes are
				// ignored.
				if (result.requestCode == 1) {
					activity.handleSubmitResponse(result.data);
				} else if (result.requestCode == 2) {
					activity.parseServTypes(result.data);
				}
			}
		}
	}
}
