/*
 * Shows a swipeable pager of images whose URLs come in the intent, starting at a given index, with
 * a text indicator of the current page. The page change listener receives this activity so it can
 * keep the indicator in step. The current page is saved when state is saved, and it is restored
 * over the intent's index.
 */
package com.renterix.rausermobile;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.renterix.controls.HackyViewPager;

public class ImagePagerActivity extends FragmentActivity {
	HackyViewPager pager;
	TextView indicator;
	private int currentPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);

		currentPosition = getIntent().getIntExtra("image_index", 0);
		String[] imageUrls = getIntent().getStringArrayExtra("image_urls");

		pager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter pageAdapter = new ImagePagerAdapter(this,
				getSupportFragmentManager(), imageUrls);
		pager.setAdapter(pageAdapter);
		indicator = (TextView) findViewById(R.id.indicator);
		// The indicator is first formatted as page 1 of the adapter's count, whatever the starting
		// index is. Later changes are left to the page change listener.
		CharSequence text = getString(R.string.viewpager_indicator, 1, pager
				.getAdapter().getCount());
		indicator.setText(text);
		// 更新下标
		pager.setOnPageChangeListener(new ImagePagerPageChangeListener(this));
		// A saved position wins over image_index, so a recreated screen returns to the page it
		// showed before.
		if (savedInstanceState != null) {
			currentPosition = savedInstanceState.getInt("STATE_POSITION");
		}

		pager.setCurrentItem(currentPosition);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("STATE_POSITION", pager.getCurrentItem());
	}
}
