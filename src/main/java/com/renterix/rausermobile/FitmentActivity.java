/*
 * Renovation menu screen that shows the current owner's name, community, address and floor area
 * above four clickable rows. Each row gets its own FitmentItemClickListener and an integer tag
 * from 1 to 4. A switch-user button appears only when LoginSession reports more than one user.
 * loadUser fills the header, and it runs again when a result with request code 22226666 comes
 * back.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renterix.api.LoginSession;

public class FitmentActivity extends BaseActivity {

	/**
	 * Kept as fields, though onCreate is the only method here that uses them.
	 */
	RelativeLayout applicationLayout;
	RelativeLayout applicationNoticeLayout;
	RelativeLayout acceptanceLayout;
	RelativeLayout acceptanceNoticeLayout;
	
	// 加载
	public void loadUser(){
		TextView username = (TextView)findViewById(R.id.ra_username);
		TextView area = (TextView)findViewById(R.id.ra_area);
		TextView address = (TextView)findViewById(R.id.ra_address);
		TextView buildsize = (TextView)findViewById(R.id.ra_buildsize);

		// user is not declared in this class, so it is inherited from BaseActivity. For example, a
		// buildsize of 85 shows as "面积：85㎡".
		if(user != null){
			username.setText("业主："+user.username);
			area.setText("社区："+user.community);
			address.setText("地址："+user.address);
			buildsize.setText("面积："+user.buildsize+"㎡");
		}else{
			// With no user, each label keeps only its prefix and the area reads 0.
			username.setText("业主：");
			area.setText("社区：");
			address.setText("地址：");
			buildsize.setText("面积："+"0"+"㎡");
		}
	}
	
	// 返回后刷新用户信息
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Other request codes leave the header as it was.
        if (requestCode == 22226666) {
        	loadUser();
        }
    }	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fitment);
		// 返回按钮
		View v = findViewById(R.id.ra_title);
		Button finishTitle = (Button)v.findViewById(R.id.ra_back);
		finishTitle.setOnClickListener(new FitmentFinishListener(this));
		// 切换按钮只有人>1的时候才显示
		if(LoginSession.getUserCount(this)>1){
			Button menu = (Button)v.findViewById(R.id.ra_menu);
			menu.setVisibility(View.VISIBLE);
			menu.setOnClickListener(new FitmentSwitchUserListener(this));
		}
		TextView titleTxt = (TextView)findViewById(R.id.ra_title_txt);
		titleTxt.setText(this.getResources().getString(R.string.fitment));
		loadUser();
		applicationLayout = (RelativeLayout)findViewById(R.id.ra_application_layout);
		// The tag is the only value that differs between the four listeners, which are otherwise
		// built the same way.
		applicationLayout.setTag(1);
		applicationLayout.setOnClickListener(new FitmentItemClickListener(this));
		applicationNoticeLayout = (RelativeLayout)findViewById(R.id.ra_application_notice_layout);
		applicationNoticeLayout.setTag(2);
		applicationNoticeLayout.setOnClickListener(new FitmentItemClickListener(this));
		acceptanceLayout = (RelativeLayout)findViewById(R.id.ra_acceptance_layout);
		acceptanceLayout.setTag(3);
		acceptanceLayout.setOnClickListener(new FitmentItemClickListener(this));
		acceptanceNoticeLayout = (RelativeLayout)findViewById(R.id.ra_acceptance_notice_layout);
		acceptanceNoticeLayout.setTag(4);
		acceptanceNoticeLayout.setOnClickListener(new FitmentItemClickListener(this));	

	}

}
