/*
 * Caches the instruction, step and image views of one guide detail row, so a recycled row is
 * rebound without further view lookups.
 */
package com.renterix.rausermobile;

import android.widget.ImageView;
import android.widget.TextView;

class GuideDetailViewHolder {
	final GuideDetailAdapter adapter;
    TextView instruction;  
    TextView step;  
    ImageView image;  

    GuideDetailViewHolder(GuideDetailAdapter adapter) {
		this.adapter=adapter;
	}
}
