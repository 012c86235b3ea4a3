/*
 * Pager adapter that reads the activity's adViews list live instead of keeping a copy. A page's
 * key object is the view itself, so instantiateItem adds that exact view to the container and
 * isViewFromObject compares by identity.
 */
package com.renterix.rausermobile;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class NearbyAdPagerAdapter extends PagerAdapter {
	final NearbyActivity activity;

	NearbyAdPagerAdapter(NearbyActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Gives 0 before the first reply, when adViews is still null.
		return activity.adViews == null ? 0 : activity.adViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same ImageView instance is reused each time its page is shown again, after
		// destroyItem has removed it.
		View v = activity.adViews.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
