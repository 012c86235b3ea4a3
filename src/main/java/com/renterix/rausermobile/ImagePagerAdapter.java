/*
 * Supplies a view pager with one ImageDetailFragment per entry of imageUrls, created on demand for
 * each requested position. A null array gives zero pages. As a FragmentStatePagerAdapter, it lets
 * pages away from the current one be destroyed while only their saved state is kept.
 */
package com.renterix.rausermobile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renterix.controls.ImageDetailFragment;

class ImagePagerAdapter extends FragmentStatePagerAdapter {

	final ImagePagerActivity activity;
	public String[] imageUrls;

	public ImagePagerAdapter(ImagePagerActivity activity,
			FragmentManager fragmentManager, String[] fileList) {
		super(fragmentManager);
		this.activity = activity;
		this.imageUrls = fileList;
	}

	@Override
	public int getCount() {
		return imageUrls == null ? 0 : imageUrls.length;
	}

	@Override
	public Fragment getItem(int position) {
		return ImageDetailFragment.newInstance(imageUrls[position]);
	}

	
}
