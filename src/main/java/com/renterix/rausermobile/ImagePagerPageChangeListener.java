/*
 * Keeps the page indicator text in step with the pager. On each page selection it formats
 * viewpager_indicator with the one-based page number and the adapter's page count, so selecting
 * index 2 of 5 pages passes 3 and 5.
 */
package com.renterix.rausermobile;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class ImagePagerPageChangeListener implements OnPageChangeListener {
	final ImagePagerActivity activity;

	ImagePagerPageChangeListener(ImagePagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int pos) {
		String text = activity.getString(R.string.viewpager_indicator, pos + 1,
				activity.pager.getAdapter().getCount());
		activity.indicator.setText(text);
	}

}
