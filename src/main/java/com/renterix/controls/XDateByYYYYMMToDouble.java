/*
 * Lets the user choose a start month and an end month, shown as two text labels. onCreate derives
 * the starting values from the optional "st" and "et" extras in "yyyyMM" form. Tapping a label
 * goes through launchPicker to open XDateByYYYYMM. onActivityResult copies the returned year and
 * month into the matching fields and label. returnResult sends both months back as "yyyyMM"
 * strings with result code 1.
 */
package com.renterix.controls;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.renterix.rausermobile.BaseActivity;
import com.renterix.rausermobile.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

//选择始末月份(YYYYMM)

public class XDateByYYYYMMToDouble extends BaseActivity {


	TextView startText;
	TextView endText;
	/**
	 * The months in these fields are 1-based.
	 */
	int startYear;
	int startMonth;
	int endYear;
	int endMonth;

	
	
	/**
	 * Passes the 1-based month, which XDateByYYYYMM turns into its wheel index by subtracting one.
	 * onActivityResult uses the request code to tell which end to update.
	 */
	void launchPicker(int year, int month,int requestCode)
	{
		Intent it = new Intent("android.intent.action.VIEW");
		it.putExtra("year", year);
		it.putExtra("month", month);
		it.setClass(this, XDateByYYYYMM.class);
		it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivityForResult(it,requestCode);
	}


	
	
	
	final void returnResult() {
		Intent result = new Intent();
		// Pads the month to two digits, so year 1500 with month 3 gives "150003".
		result.putExtra("st", startYear + ((startMonth <= 9)?("0" + startMonth):("" + startMonth)));
		result.putExtra("et", endYear + ((endMonth <= 9)?("0" + endMonth):("" + endMonth)));
		setResult(1, result);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 updates the start and 2 updates the end. Only result code 1, which
		// XDateByYYYYMM sets on submit, is accepted. Missing extras keep the previous values.
		if (requestCode == 1) {
			if (resultCode == 1 && data != null) {
				startYear = data.getIntExtra("year", startYear);
				startMonth = data.getIntExtra("month", startMonth);
				String newValue = startYear + "年" + ((startMonth <= 9)?("0" + startMonth):("" + startMonth)) + "月";
				startText.setText(newValue);
			}
		}
		else if (requestCode == 2) {
			if (resultCode == 1 && data != null) {
				endYear= data.getIntExtra("year", endYear);
				endMonth = data.getIntExtra("month", endMonth);
				String newValue = endYear + "年" + ((endMonth <= 9)?("0" + endMonth):("" + endMonth)) + "月";
				endText.setText(newValue);
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xdate_yyyymm_double);

		String st = getIntent().getStringExtra("st");
		String et = getIntent().getStringExtra("et");
		
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		// The default start is last month.
		cal.add(Calendar.MONTH, -1);
		// A missing or badly sized start also drops the end, so the end defaults to the current
		// month.
		if (st == null || st.equals("") || st.length() != 6) {
			et = "";
		}
		else {
			// Turns "yyyyMM" into the first day of that month so the "yyyy-MM-dd" format can parse
			// it.
			st = st.substring(0, 4) + "-" + st.substring(4) + "-01";
			try {
				cal.setTime(dateFormat.parse(st));
			}
			catch (Exception e) {
				et = "";
			}
		}
		startYear = cal.get(Calendar.YEAR);
		startMonth = cal.get(Calendar.MONTH) + 1;
		
		String startDate = startYear + "年" + ((startMonth <= 9)?("0" + startMonth):("" + startMonth)) + "月";
		

		if (et == null || et.equals("") || et.length() != 6) {
			// With no usable end, the end is one month after the start held in cal.
			cal.add(Calendar.MONTH, 1);
		}
		else {
			et = et.substring(0, 4) + "-" + et.substring(4) + "-01";
			try {
				cal.setTime(dateFormat.parse(et));
			}
			catch (Exception e) {
				// cal still holds the start after a failed parse, so the end again falls one month
				// later.
				cal.add(Calendar.MONTH, 1);
			}
		}
		endYear = cal.get(Calendar.YEAR);
		endMonth = cal.get(Calendar.MONTH) + 1;
		
		String endDate = endYear + "年" + ((endMonth <= 9)?("0" + endMonth):("" + endMonth)) + "月";
		
		
		
		startText = (TextView) findViewById(R.id.activity_date_select_yyyymm_double_s);
		endText   = (TextView) findViewById(R.id.activity_date_select_yyyymm_double_e);

		startText.setText(startDate);
		endText.setText(endDate);

		startText.setOnClickListener(new StartTextClickListener(this));
		endText.setOnClickListener(new EndTextClickListener(this));

		Button submit = (Button) findViewById(R.id.activity_date_select_yyyymm_double_submit);
		submit.setOnClickListener(new MonthRangeSubmitListener(this));
	}

}
