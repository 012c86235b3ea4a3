/*
 * Shows the activity's questionGroups list, read live on each call, as an expandable list. Each
 * group map is one question, and its AnswerItem list holds that question's options. The activity's
 * permitted flag switches every option row between a radio button and a progress bar with a
 * percentage taken from the option's lv value.
 */
package com.renterix.rausermobile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 问卷扩展列表适配器
 * 
 */
class SurveyExpandableAdapter extends BaseExpandableListAdapter {
	final SurveyQuestionActivity activity;

	SurveyExpandableAdapter(SurveyQuestionActivity act) {
		activity = act;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null when the group or its AnswerItem list is missing. A position outside either
		// list still throws.
		Map<String, Object> group = (Map<String, Object>) activity.questionGroups
				.get(groupPosition);
		if (group != null) {
			ArrayList<Map<String, Object>> answers = (ArrayList<Map<String, Object>>) group
					.get("AnswerItem");
			if (answers != null)
				return answers.get(childPosition);
		}
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A recycled row still holds the last option's state, so each field below is set again on
		// every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.activity_decision_question_item_child, null);
		}
		Map<String, Object> group = (Map<String, Object>) activity.questionGroups
				.get(groupPosition);
		if (group != null) {
			TextView options = (TextView) convertView
					.findViewById(R.id.activity_decision_question_item_child_sb_pboptions);
			RadioButton dellok = (RadioButton) convertView
					.findViewById(R.id.activity_decision_question_item_child_delok);
			ProgressBar progress = (ProgressBar) convertView
					.findViewById(R.id.activity_decision_question_item_child_progress);
			TextView progressInfo = (TextView) convertView
					.findViewById(R.id.activity_decision_question_item_child_progress_info);
			// 设置进度条最大值
			progress.setMax(100);
			// When not permitted, the radio button is hidden and the progress bar and percentage
			// are shown. When permitted, the reverse is true.
			if (!activity.permitted) {
				dellok.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
				progressInfo.setVisibility(View.VISIBLE);
			} else {
				dellok.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
				progressInfo.setVisibility(View.GONE);
			}
			@SuppressWarnings("unchecked")
			ArrayList<Map<String, Object>> answers = (ArrayList<Map<String, Object>>) group
					.get("AnswerItem");
			if (answers != null) {
				Map<String, Object> answer = (Map<String, Object>) answers
						.get(childPosition);
				// _isselect must be an Integer. A value of 1 checks the button and any other value
				// clears it, so a reused row never keeps an old check.
				if (((Integer) answer.get("_isselect")).intValue() == 1) {
					dellok.setChecked(true);
				} else {
					dellok.setChecked(false);
				}
				// lv serves as both the progress value on the 0 to 100 scale and the label, so lv
				// 35 fills 35 of 100 and shows 35%.
				int lv = ((Integer) answer.get("lv")).intValue();
				progress.setProgress(lv);
				progressInfo.setText(answer.get("lv") + "%");
				// Appending an empty string shows a missing option as the text null instead of
				// throwing.
				options.setText(answer.get("su_pboptions") + "");
			}
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (activity.questionGroups.size() > groupPosition) {
			Map<String, Object> group = (Map<String, Object>) activity.questionGroups
					.get(groupPosition);
			if (group != null) {
				// The child count comes from _ra_size, which must not exceed the AnswerItem list
				// length, because getChildView indexes that list by child position.
				return ((Integer) group.get("_ra_size")).intValue();
			}
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return activity.questionGroups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return activity.questionGroups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.activity_decision_question_item_group, null);
		}
		TextView problem = (TextView) convertView
				.findViewById(R.id.activity_decision_item_dp_problem);
		Map<String, Object> group = (Map<String, Object>) activity.questionGroups
				.get(groupPosition);
		if (group != null) {
			if (activity.permitted) {
				// All three branches set the same icons, so _ispermiss and permitted leave the
				// header's look unchanged.
				if (((Integer) group.get("_ispermiss")).intValue() == 1) {
					problem.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.set_suggest, 0, R.drawable.arrow_right,
							0);
				} else {
					problem.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.set_suggest, 0, R.drawable.arrow_right,
							0);
				}
			} else {
				problem.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.set_suggest, 0, R.drawable.arrow_right, 0);

			}
			problem.setText(group.get("su_problem") + "");
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
