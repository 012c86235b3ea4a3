package com.renterix.rausermobile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * itemView holds the vline divider, which the adapter hides for the first row.
 */
class HouseSellViewHolder {
	final HouseSellListActivity activity;
	View itemView;
    TextView house;  
    TextView address;  
    TextView phone;
    TextView type;  
    ImageView image;  

    HouseSellViewHolder(HouseSellListActivity activity){
    	this.activity=activity;
    }
}
