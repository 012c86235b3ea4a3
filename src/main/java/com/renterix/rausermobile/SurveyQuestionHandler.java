/*
 * Handles service replies on the question screen. Request code 1 loads the questions, and any
 * other accepted code counts as a finished vote and asks whether to view the results.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

/**
 * 消息处理器
 * 
 */
class SurveyQuestionHandler extends Handler {
	final SurveyQuestionActivity activity;

	SurveyQuestionHandler(SurveyQuestionActivity act) {
		activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.arg1 == 1) { // 调用服务操作的回调
			activity.hideProgress();
			// 显示处理结果
			if (activity.expandableList != null
					&& activity.handleMessageAndShow(msg)) {
				WSResult result = msg.getData().getParcelable("CALL_WS_RESULT");
				if (result.requestCode == 1) {
					activity.parseQuestions(result.data);
				} else {
					activity.showChoiceDialog("投票成功,是否立即查看投票结果?", "是",
							"否", new SurveyVoteConfirmYes(this),
							new SurveyVoteConfirmNo(this));
				}
			}
		}
	}
}
