/*
 * Supplies LookImageActivity's ViewPager with one PhotoView per entry of activity.param.items.
 * Each page is built on demand, filled by the activity's photoHelper, and removed from the
 * container when the pager releases it.
 */
package com.renterix.rausermobile;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;


import uk.co.senab.photoview.PhotoView;

/**
 * One zoomable page per item; each page is tagged with its position (resetPhotoScale finds it so).
 */
class LookImagePagerAdapter extends PagerAdapter {
	final LookImageActivity activity;

	LookImagePagerAdapter(LookImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// No parameters or no item list gives an empty pager, so instantiateItem is never asked
		// for a page.
		if (activity.param == null || activity.param.items == null) {
			return 0;
		}
		return activity.param.items.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(container.getContext());
		photoView.setTag(position);
		activity.photoHelper.showImage(photoView, activity.param.items.get(position));
		// Pages fill the whole container; the view is returned as the pager's key for this
		// position.
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity check is enough.
		return view == object;
	}
}
