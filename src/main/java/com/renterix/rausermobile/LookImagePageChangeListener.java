/*
 * Keeps LookImageActivity in step with its pager. Each newly selected page refreshes the counter
 * and resets the zoom of the two pages beside it.
 */
package com.renterix.rausermobile;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class LookImagePageChangeListener implements OnPageChangeListener {
	final LookImageActivity activity;

	LookImagePageChangeListener(LookImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.updateCounter();
		// 相邻的页回到原始大小
		activity.resetPhotoScale(position - 1);
		activity.resetPhotoScale(position + 1);
	}
}
