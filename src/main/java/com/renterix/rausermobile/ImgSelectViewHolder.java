/*
 * Holds a selectable image slot's image view, its action button and the slot index, tied to the
 * owning BaseMultiSelectImgs.
 */
package com.renterix.rausermobile;

import android.widget.ImageButton;
import android.widget.ImageView;

class ImgSelectViewHolder {
	final BaseMultiSelectImgs imgs;
	
	public ImageView imageView;
	public ImageButton imageButton;
	public int index;
	
	ImgSelectViewHolder(BaseMultiSelectImgs imgs) {
		this.imgs = imgs;
	}
}
