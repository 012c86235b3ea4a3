/*
 * Shows the about screen, titling the bar with the set_about string and closing through an
 * AboutUsCloseListener on the back button.
 */
package com.renterix.rausermobile;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

//关于APP界面
public class AboutUsActivity extends BaseActivity{
	/***************************************************************
	 *生命周期组函数部分
	 **************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_aboutus);
        
        //初始化标题栏
        var customTitle = findViewById(R.id.ra_title);
        // The back button is looked up inside the title bar view, so the layout must nest ra_back
        // within ra_title.
        var backButton = (Button)customTitle.findViewById(R.id.ra_back);
        backButton.setOnClickListener(new AboutUsCloseListener(this));
        ((TextView)findViewById(R.id.ra_title_txt)).setText(getResources().getString(R.string.set_about));
    }
}
