/*
 * Lets the user choose a start date and an end date, each on its own year, month and day wheels.
 * loadDates turns the optional "st" and "et" extras into the startDate and endDate strings, and
 * onCreate hands those to two DateWheelControllers. submit rebuilds both strings from the wheels
 * and checks that the start is not after the end. It then returns them with result code 1.
 * loadDates also creates dateFormat, so it must run before submit.
 */
package com.renterix.controls;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;

import com.renterix.controls.wheel.widget.WheelView;
import com.renterix.rausermobile.BaseActivity;
import com.renterix.rausermobile.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

//选取始末时间(YYYYMMDD)

public class XDateByYYYYMMDDToDouble extends BaseActivity {
	String startDate;
	String endDate;
	SimpleDateFormat dateFormat;
	
	DateWheelController startSelector;
	DateWheelController endSelector;
	
	WheelView startYearWheel; //开始Year
	WheelView startMonthWheel;//开始Month
	WheelView startDayWheel;//开始Day
	
	WheelView endYearWheel;
	WheelView endMonthWheel;
	WheelView endDayWheel;
	
	@SuppressLint("SimpleDateFormat")
	private void loadDates() {
		// Both extras are expected as "yyyy-MM-dd"; '.' or '/' are also accepted as separators.
		String st = getIntent().getStringExtra("st");
		String et = getIntent().getStringExtra("et");

		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		// The default start is one month before today.
		cal.add(Calendar.MONTH, -1);
		// A missing or badly sized start also drops the end. The end then falls back to one month
		// after the default start, which is today.
		if (st == null || st.equals("") || st.length() != 10) {
			et = "";
		}
		else {
			st = st.replace('.', '-').replace('/', '-');
			try {
				cal.setTime(dateFormat.parse(st));
			}
			catch (Exception e) {
				et = "";
			}
		}
		startDate = dateFormat.format(cal.getTime());

		if (et == null || et.equals("") || et.length() != 10) {
			// With no usable end, the end is one month after the start held in cal. A start on the
			// 15th of one month gives an end on the 15th of the next.
			cal.add(Calendar.MONTH, 1);
		}
		else {
			et = et.replace('.', '-').replace('/', '-');
			try {
				cal.setTime(dateFormat.parse(et));
			}
			catch (Exception e) {
				// The failed parse throws before setTime, so cal still holds the start and the end
				// again falls one month later.
				cal.add(Calendar.MONTH, 1);
			}
		}
		endDate = dateFormat.format(cal.getTime());
		
	}

	
	final void submit() {
		// The wheel index and 1000 are added as ints before the "-" is joined, so index 500 gives
		// "1500-". This treats the year index as an offset from 1000.
		startDate = startYearWheel.getCurrentItem() + 1000 + "-";
		
		int month = startMonthWheel.getCurrentItem() + 1;
		// Month and day are zero-padded to two digits so the strings match dateFormat.
		startDate += (month <= 9)? ("0" + month) : month;
		
		int day = startDayWheel.getCurrentItem() + 1;
		startDate += (day <= 9)? ("-0" + day) : ("-" + day);
		
		
		endDate = endYearWheel.getCurrentItem() + 1000 + "-";
		
		month = endMonthWheel.getCurrentItem() + 1;
		endDate += (month <= 9)? ("0" + month) : month;
		
		day = endDayWheel.getCurrentItem() + 1;
		endDate += (day <= 9)?("-0" + day) : ("-" + day);
		
		

		boolean validate = false;
		try {
			Date dst = dateFormat.parse(startDate);
			Date det = dateFormat.parse(endDate);
			// Equal dates pass; only a start after the end is rejected.
			validate = !dst.after(det);
		} catch (ParseException e) {
		}

		// A parse failure also leaves validate false, so it shows the same message.
		if (!validate) {
			showToast("结束时间不能小于开始时间");
			return;
		}

		Intent result = new Intent();
		result.putExtra("st", startDate);
		result.putExtra("et", endDate);
		setResult(1, result);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.xdate_yyyymmdd_double);
		// Must run before the controllers are built, because it fills startDate and endDate.
		loadDates();

		startYearWheel = (WheelView) this.findViewById(R.id.activity_date_select_yyyymmdd_year);
		startMonthWheel = (WheelView) this.findViewById(R.id.activity_date_select_yyyymmdd_month);
		startDayWheel = (WheelView) this.findViewById(R.id.activity_date_select_yyyymmdd_day);

		endYearWheel = (WheelView) this.findViewById(R.id.activity_date_select_yyyymmdd_year2);
		endMonthWheel = (WheelView) this.findViewById(R.id.activity_date_select_yyyymmdd_month2);
		endDayWheel = (WheelView) this.findViewById(R.id.activity_date_select_yyyymmdd_day2);

		startYearWheel.setVisibleItems(3);
		startMonthWheel.setVisibleItems(3);
		startDayWheel.setVisibleItems(3);
		
		endYearWheel.setVisibleItems(3);
		endMonthWheel.setVisibleItems(3);
		endDayWheel.setVisibleItems(3);
		
		startSelector = new DateWheelController(this, startYearWheel, startMonthWheel, startDayWheel, startDate);
		endSelector = new DateWheelController(this, endYearWheel, endMonthWheel, endDayWheel, endDate);

		Button submit = (Button) findViewById(R.id.activity_date_select_yyyymmdd_submit);
		submit.setOnClickListener(new DoubleDateSubmitListener(this));
	}

}
