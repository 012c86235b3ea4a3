/*
 * Shows a grid of one-character province abbreviations and returns the one the user picks.
 * onCreate finds provinceLayout and calls showProvinces, which adds eight rows of four text cells,
 * each with a click listener that holds this activity. finishWithProvince sets result 1 with the
 * text under "shortProvince" and closes the screen.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TrafficCarHeadActivity extends BaseActivity {

	LinearLayout provinceLayout;
	public void showProvinces(){
		List<String[]> heads = new ArrayList<String[]>();
		heads.add(new String[]{"京","津","沪","川"});
		heads.add(new String[]{"鄂","甘","赣","桂"});
		heads.add(new String[]{"贵","黑","吉","冀"});
		heads.add(new String[]{"晋","辽","鲁","蒙"});
		heads.add(new String[]{"闽","宁","青","琼"});
		heads.add(new String[]{"陕","苏","皖","湘"});
		heads.add(new String[]{"新","渝","豫","粤"});
		// The last row is padded with an empty string, so its three cells keep the same width as
		// the cells in other rows. The blank cell is still created and still gets a click
		// listener.
		heads.add(new String[]{"云","藏","浙",""});
		// Each row gets height 0 and weight 1, so the eight rows split the host's height equally.
		// Cells use width 0 and weight 1 to form four equal columns.
		for(int i=0;i<heads.size();i++){
			LinearLayout rowLayout = new LinearLayout(this);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams rowLayoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1);
			rowLayout.setLayoutParams(rowLayoutParams);
			this.provinceLayout.addView(rowLayout);
			for(int j=0;j<heads.get(i).length;j++){
				TextView txt=new TextView(this);
				txt.setText(heads.get(i)[j]);
				txt.setTextColor(getResources().getColor(R.color.fontcolor));
				txt.setTextSize(16);
				txt.setFreezesText(true);
				txt.setGravity(Gravity.CENTER);
				txt.setBackgroundResource(R.drawable.ra_stroke_box);
				LinearLayout.LayoutParams txtLayoutParams =new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1);
				txt.setLayoutParams(txtLayoutParams);
				rowLayout.addView(txt);
				txt.setOnClickListener(new TrafficCarHeadItemClickListener(this));
			}
		}
	}
	/**
	 * Result code 1 marks a selection, and the province text travels in the "shortProvince" extra.
	 */
	public void finishWithProvince(String content){
		Intent intent =new Intent();
		intent.putExtra("shortProvince",content);
		this.setResult(1,intent);	
		this.finish();
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_head);
        View titleBar = this.findViewById(R.id.ra_title);
        Button backButton=(Button)titleBar.findViewById(R.id.ra_back);
        TextView titleSource=(TextView)this.findViewById(R.id.ra_title_txt);
		titleSource.setText(getResources().getString(R.string.traffic_car_head));
		backButton.setOnClickListener(new TrafficCarHeadCloseListener(this));
		// Must be found before showProvinces, which adds the rows to it.
		this.provinceLayout=(LinearLayout)this.findViewById(R.id.ra_province_host);
        showProvinces();
    }
	
}
