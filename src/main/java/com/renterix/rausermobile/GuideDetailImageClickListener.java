/*
 * Handles a tap on a guide detail image by reading the row position from the view's tag and
 * opening the image pager at that position.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

class GuideDetailImageClickListener implements OnClickListener {
    final GuideDetailAdapter adapter;
    GuideDetailImageClickListener(GuideDetailAdapter adapter) {
        this.adapter =adapter;
    }

 
	@Override
	public void onClick(View view) {
		  int position =(Integer)view.getTag();
          adapter.activity.openImagePager( position); 
	}
}
