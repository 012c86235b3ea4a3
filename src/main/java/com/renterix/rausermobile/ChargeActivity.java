/*
 * Shows the current owner's details and a fee summary, and opens the payment, order, top-up and
 * history sections from tappable rows. onCreate fills the user fields with loadUser and calls
 * requestOverview, which sends an HttpRequestTask to the overview URL for the user's house and
 * user id. The reply goes to handler, and parseOverview turns a reply string into the summary
 * fields and redraws them through updateSummary. onActivityResult reloads the user and can request
 * the summary again.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.util.HttpRequestTask;
import com.renterix.util.MoneyUtil;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ChargeActivity extends BaseActivity{

	double  totalDelay = 0;				//待收款
	double  delayRate = 0;				//滞纳金比率
	/**
	 * companyAccrued and objectAccrued are read from "scomacc" and "sobjacc" and are shown
	 * together as one amount through MoneyUtil.ratio.
	 */
	double  companyAccrued = 0;
	double  objectAccrued = 0;
	int		orderCount = 0;				//未完成订单
	
	/*
	 * 请求返回后的处理
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new ChargeResultHandler(this);
	
	public void loadUser(){
		
		//用户信息
        TextView ra_username = (TextView)this.findViewById(R.id.ra_username);
        TextView ra_area = (TextView)this.findViewById(R.id.ra_area);
        TextView ra_address = (TextView)this.findViewById(R.id.ra_address);
        TextView ra_buildsize = (TextView)this.findViewById(R.id.ra_buildsize);

        // With no user, each label keeps its prefix with an empty value, and the area reads 0.
        if(user != null){
			
			
        	ra_username.setText("业主：" + user.username);
	        
	        ra_area.setText("社区：" + user.community);
	        ra_address.setText("地址：" + user.address);
			ra_buildsize.setText("面积：" + user.buildsize + "㎡");
			
        } else {
        	
        	ra_username.setText("业主：");	        
	        ra_area.setText("社区：");
	        ra_address.setText("地址：");
			ra_buildsize.setText("面积：0㎡");
			
		}
    
	}
	
	
	public void updateSummary(){
		//汇总
		TextView ra_payon_sdelay = (TextView)this.findViewById(R.id.ra_payon_sdelay); 
		TextView ra_payon_order = (TextView)this.findViewById(R.id.ra_payon_order);
		TextView ra_payon_sobjacc_scomacc = (TextView)this.findViewById(R.id.ra_payon_sobjacc_scomacc);
		// "%1$,.2f" adds grouping and two decimals in the default locale, so 12345.678 shows as
		// "12,345.68".
		ra_payon_sdelay.setText("金额：" + String.format("%1$,.2f", totalDelay) + "元");
		ra_payon_order.setText("数量：" + String.format("%1$,d", orderCount) + "笔");
		ra_payon_sobjacc_scomacc.setText("金额：" + String.format("%1$,.2f", 
				MoneyUtil.ratio(objectAccrued, companyAccrued)) + "元");
		
	}
	
	public void requestOverview(){
		
		// Both a loaded user and an active login session are needed; otherwise only the no-asset
		// tip is shown.
		if(user != null&&LoginSession.isLoggedIn(this)){
			
			try{

				showProgress("获取汇总信息中...");

				String url = ServiceUrls.chargeOverviewUrl(this,
						user.idhouse, user.idusers);
						
				//准备提交http请求
				HttpRequestTask task = new HttpRequestTask(
						this,
						null,
						false,
						handler,
						url,
						"",
						null,
						1, 1);
				//开始http请求			
				task.send();
				
				Log.w("getOverview", url);
			} catch(Exception ce){
			}	
			
		
		} else {	
			this.showNoAssetTip();
		}
					
	}
	
	/**
	 * 解析汇总信息
	 * @param overview
	 */
	public void parseOverview(String overview) {
		
		// The four values are reset first. Because parsing stops at the first missing key, a reply
		// without "scomacc" keeps the parsed sdelay and sderate and leaves the other two at 0.
		totalDelay = 0;
		delayRate = 0;
		companyAccrued = 0;
		objectAccrued = 0;
		
		try {
			
			JSONTokener jsonTokener = new JSONTokener(overview);
			JSONObject overviewObject = new JSONObject(jsonTokener);
			
			totalDelay = overviewObject.getDouble("sdelay");
			delayRate = overviewObject.getDouble("sderate");
			companyAccrued = overviewObject.getDouble("scomacc");
			objectAccrued = overviewObject.getDouble("sobjacc");
			
		} catch (Exception e) {
			
			showMessage("加载汇总信息出错");
			
		} 
		
		// Runs even after a parse error, so the screen always shows the values held after the
		// reset.
		updateSummary();
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 22226666 is handled. The user is reloaded on any result code, but the
		// summary is requested again only for result code 1.
		if(requestCode == 22226666){			
			
			loadUser();
			
			if(resultCode == 1){
				requestOverview();
			}
			
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_charge);

		//账单标题
	    View titleView = this.findViewById(R.id.ra_title);
	    
        Button ra_close = (Button) titleView.findViewById(R.id.ra_back);
        
        ra_close.setOnClickListener(new ChargeActivityFinishListener(this));
        
        //多用户模式
        if (LoginSession.getUserCount(this) > 1){
            Button ra_more = (Button) titleView.findViewById(R.id.ra_more);
            ra_more.setVisibility(View.VISIBLE);
            ra_more.setOnClickListener(new ChargeActivityActionListener(this));
        }
              
        TextView ra_title_txt = (TextView)this.findViewById(R.id.ra_title_txt);        
        ra_title_txt.setText(this.getResources().getString(R.string.charge));

        loadUser();
        
        requestOverview();
       
        
        //费用缴纳
        RelativeLayout ra_payon_host = (RelativeLayout)this.findViewById(R.id.ra_payon_layout);        
        // Each row carries an Integer tag (1, 2, 3 or 5) and gets its own
        // ChargeActivityTabClickListener.
        ra_payon_host.setTag(Integer.valueOf(1));
        ra_payon_host.setOnClickListener(new ChargeActivityTabClickListener(this));
        
        //订单录入
        RelativeLayout ra_order_host = (RelativeLayout)this.findViewById(R.id.ra_order_layout);        
        ra_order_host.setTag(Integer.valueOf(2));
        ra_order_host.setOnClickListener(new ChargeActivityTabClickListener(this));
        
        //充值录入
        RelativeLayout ra_advance_host = (RelativeLayout)this.findViewById(R.id.ra_advance_layout);        
        ra_advance_host.setTag(Integer.valueOf(3));
        ra_advance_host.setOnClickListener(new ChargeActivityTabClickListener(this));
        
        //扣费记录
        RelativeLayout ra_history_host = (RelativeLayout)this.findViewById(R.id.ra_history_layout);        
        ra_history_host.setTag(Integer.valueOf(5));
        ra_history_host.setOnClickListener(new ChargeActivityTabClickListener(this));       
        
	}
	
	
	
}
