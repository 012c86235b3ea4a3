/*
 * Reuses the survey question screen for one decision issue by copying its intent extras under new
 * names, then retitles the shared title bar.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * One decision issue: the survey question screen, fed with the dt_ extras of DecisionActivity.
 */
public class DecisionQuestionActivity extends SurveyQuestionActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// The copies are made before super.onCreate, so the parent already finds the su_ values
		// whenever it reads the intent during creation.
		intent.putExtra("su_issueid", intent.getStringExtra("dt_issue"));
		intent.putExtra("su_title", intent.getStringExtra("dt_title"));
		intent.putExtra("su_descripe", intent.getStringExtra("dt_descripe"));
		super.onCreate(savedInstanceState);
		TextView tvTitle = (TextView) findViewById(R.id.ra_g_common_title_host).findViewById(R.id.ra_title_txt);
		tvTitle.setText("决策明细");
	}
}
