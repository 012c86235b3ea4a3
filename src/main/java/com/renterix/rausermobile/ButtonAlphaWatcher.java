/*
 * Dims or restores the registration screen's next button as the user types into the verification
 * code field, re-checking after every edit.
 */
package com.renterix.rausermobile;

import android.text.Editable;
import android.text.TextWatcher;

// 验证码输入框为空或只有空格时，按钮背景透明度50%；输入任何其他字符时，透明度100%
// 文本改变监听器。
class ButtonAlphaWatcher implements TextWatcher {
	final RegisterUserActivity activity;

	ButtonAlphaWatcher(RegisterUserActivity _activity) {
		activity = _activity;
	}

	/**
	 * Reads the code field itself rather than s, and trims it, so "  " gives alpha 128 while "a1"
	 * gives 255.
	 */
	public void afterTextChanged(Editable s) {
		String userVal = activity.vcodeInput.getText().toString().trim();
		if (userVal != null && !userVal.equals("")) {
			activity.nextButton.getBackground().setAlpha(255);
		} else {
			activity.nextButton.getBackground().setAlpha(128);
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
