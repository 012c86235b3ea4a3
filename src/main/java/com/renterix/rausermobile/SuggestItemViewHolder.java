/*
 * Holds the five text views of one suggestion row so the adapter can refill a recycled row without
 * looking them up again.
 */
package com.renterix.rausermobile;

import android.widget.TextView;

class SuggestItemViewHolder {
	final SuggestListActivity activity;
	// 请求内容
	TextView webVoiceView;
	// 回复内容
	TextView echoView;
	// 请求时间
	TextView curDateView;
	// 回复时间
	TextView echoDateView;
	// 是否回复
	TextView echoedView;

	SuggestItemViewHolder(SuggestListActivity act) {
		activity = act;
	}
}
