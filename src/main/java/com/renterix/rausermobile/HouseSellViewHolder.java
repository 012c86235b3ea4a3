package com.renterix.rausermobile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * verticalLine is the vline divider, which the adapter hides for the first row.
 */
class HouseSellViewHolder {
	final HouseSellListActivity activity;
	View verticalLine;
    TextView house;  
    TextView address;  
    TextView phone;
    TextView type;  
    ImageView image;  

    HouseSellViewHolder(HouseSellListActivity activity){
    	this.activity=activity;
    }
}
