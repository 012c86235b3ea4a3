/*
 * Builds the year, month and day wheels from one Calendar and keeps the day wheel valid. The
 * constructor parses the start date, fills each wheel and only then registers the change listener,
 * so filling the wheels fires no rebuilds. After that, every year or month change calls
 * updateDays, which reuses the same Calendar.
 */
package com.renterix.controls;

import android.app.Activity;

import com.renterix.controls.wheel.widget.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Sets up year, month and day wheels on a date given as yyyy-MM-dd ('.' or '/' also accepted,
 * "2024-3-5" too); an empty or unreadable date opens on today. Year item 0 is 1000, month items
 * are 0-based like Calendar.MONTH, day item 0 is the 1st. A new year or month rebuilds the days.
 */
class DateWheelController {
	final int baseYear = 1000;
	final Activity activity;
	final WheelView year;
	final WheelView month;
	final WheelView day;
	/**
	 * Starts as now and holds the parsed date until the wheels are set; after that it is scratch
	 * space for updateDays.
	 */
	final Calendar calendar = Calendar.getInstance();

	DateWheelController(Activity activity, WheelView year, WheelView month, WheelView day, String date) {
		this.activity = activity;
		this.year = year;
		this.month = month;
		this.day = day;

		if (date != null && !date.equals("")) {
			try {
				// '.' and '/' are mapped to '-' so that one pattern reads all three forms.
				calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date.replace('.', '-').replace('/', '-')));
			} catch (Exception e) {
				// 解析失败时使用今天
			}
		}

		int y = calendar.get(Calendar.YEAR);
		// Clamped into the wheel's range, e.g. a parsed year 999 becomes 1000 and opens on item 0.
		if (y < baseYear) {
			y = baseYear;
		} else if (y > 9999) {
			y = 9998;
		}
		year.setViewAdapter(new FormattedRangeAdapter(activity, activity, baseYear, 9999, y - baseYear, "%1$s年"));
		year.setCurrentItem(y - baseYear);
		year.setCyclic(true);

		final String[] months = new String[] { "01月", "02月", "03月", "04月", "05月", "06月", "07月", "08月", "09月", "10月", "11月", "12月"};
		int m = calendar.get(Calendar.MONTH);
		month.setViewAdapter(new MonthNameAdapter(activity, activity, months, m));
		month.setCurrentItem(m);
		month.setCyclic(true);

		// Read before updateDays, because updateDays sets the calendar's day to 1.
		int d = calendar.get(Calendar.DAY_OF_MONTH);
		// Must run before setCurrentItem: the day wheel has no adapter until then, and
		// setCurrentItem ignores a wheel without one.
		updateDays();
		day.setCurrentItem(d - 1);
		day.setCyclic(true);

		DateWheelChangeListener changeListener = new DateWheelChangeListener(this);
		year.addChangingListener(changeListener);
		month.addChangingListener(changeListener);
	}

	/**
	 * Day wheel 1..last day of the selected month, keeping the selected day where it fits.
	 */
	void updateDays() {
		// Day is set to 1 first so that a new year or month can't roll over, e.g. 31 January moved
		// to February would become March.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, baseYear + year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		int maxday = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Keeps the chosen day when it fits, else takes the last day: day 31 in a 30-day month
		// gives item 29, the 30th.
		int selected = Math.min(maxday, day.getCurrentItem() + 1) - 1;
		day.setViewAdapter(new FormattedRangeAdapter(activity, activity, 1, maxday, selected, "%1$02d日"));
		day.setCurrentItem(selected);
	}
}
