/*
 * Collects a vehicle plate and whichever extra identifiers the chosen city needs, then starts a
 * background traffic-violation query. Picking a city returns through onActivityResult with request
 * code 1. Its "detail" bundle holds one code per identifier, and each code shows or hides that
 * identifier's input row. A province prefix returns with request code 2. startQuery checks only
 * the rows that are visible, shows progress and hands this activity to TrafficQueryThread.
 * TrafficMainMessageHandler is built on the same activity, so the query fields and views it may
 * reach are the ones held here.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cheshouye.api.client.WeizhangIntentService;

public class TrafficMainActivity extends BaseActivity{
	/**
	 * Status and error texts are public static fields, so other classes can read them without an
	 * instance of this activity.
	 */
	public static String ERROR_APP_ID = "app_id有误";
	public static String ERROR_SIGN = "sign加密有误";
	public static String ERROR_EMPTY_FIELDS = "车牌号，汽车类型，违章城市 等字段不能为空";
	public static String ERROR_CAR_INFO = "carInfo有误 ";
	public static String STATUS_NO_RECORD = "正常(无违章记录)";
	public static String STATUS_HAS_RECORD = "正常（有违章记录）";
	public static String ERROR_TIMEOUT = "请求超时，请稍后重试";
	public static String ERROR_SERVER_BUSY = "交管局系统连线忙碌中，请稍后再试";

	public static String MSG_NO_VIOLATION = "恭喜，当前城市交管局暂无您的违章记录";
	public static String ERROR_DATA = "数据异常，请重新查询";
	public static String ERROR_SYSTEM = "系统错误，请稍后重试";
	public static String ERROR_QUERY_LIMIT = "车辆查询数量超过限制";
	public static String ERROR_TOO_FAST = "你访问的速度过快, 请后再试";
	public static String ERROR_INVALID_CAR_INFO = "输入的车辆信息有误，请查证后重新输入";

	TextView provinceShortName;
	TextView cityView;
	LinearLayout engineNoHost;
	EditText engineNoInput;
	LinearLayout classNoHost;
	EditText classNoInput;
	LinearLayout registNoHost;
	EditText registNoInput;
	EditText plateInput;
	Button searchButton;

	/**
	 * Query inputs. onActivityResult puts the city's requirement codes into the three number
	 * fields, and startQuery later replaces them with the trimmed user input, or with "" when the
	 * row is hidden.
	 */
	String cityName="";
	String plateNumber="";
	String classNo="";
	String engineNo="";
	String registNo="";

	String cachedValue="";
	/**
	 * Stays 0 until a city is returned with request code 1.
	 */
	int cityId=0;

	/**
	 * The handler gets this activity so incoming messages can act on its views and fields.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new TrafficMainMessageHandler(this);

	public void startQuery(){
		// The province prefix and the typed plate are trimmed and joined, e.g. "京" and " A12345 "
		// give "京A12345".
		plateNumber=provinceShortName.getText().toString().trim()+plateInput.getText().toString().trim();
		// A visible row with empty input puts an error on that field and returns before any
		// progress or thread starts. A hidden row is reset to "", so a value kept from an earlier
		// city is not sent.
		if (engineNoHost.getVisibility()==View.VISIBLE){
			engineNo=engineNoInput.getText().toString().trim();
			if (engineNo.equals("")){
				engineNoInput.setError("请输入发动机号！");
				return;
			}
		}else{
			engineNo="";
		}

		if (registNoHost.getVisibility()==View.VISIBLE){
			registNo=registNoInput.getText().toString().trim();
			if (registNo.equals("")){
				registNoInput.setError("请输入证书编号！");
				return;
			}
		}else{
			registNo="";
		}

		if (classNoHost.getVisibility()==View.VISIBLE){
			classNo=classNoInput.getText().toString().trim();
			if (classNo.equals("")){
				classNoInput.setError("请输入车架号！");
				return;
			}
		}else{
			classNo="";
		}
		showProgress("加载数据...");

		TrafficQueryThread trafficQuery = new TrafficQueryThread(this);
		trafficQuery.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Both request code and result code must be 1, and data is read without a null check.
		if (requestCode==1 && resultCode==1){
			Bundle bundle = data.getBundleExtra("detail");
			cityId=bundle.getInt( "city_id");
			cityName=bundle.getString( "city");
			// "-1": full number required, "0": not required, otherwise the number of trailing digits required
			engineNo=bundle.getString("engineno");
			// Example: a code of "6" gives the hint "请输入发动机号后面6位" and shows the row. Any code
			// other than "-1" or "0" is put straight into the hint text.
			if (engineNo.equals("-1")){
				engineNoInput.setHint("请输入发动机号");
				engineNoHost.setVisibility(View.VISIBLE);
			}else if(engineNo.equals("0")){
				engineNoHost.setVisibility(View.GONE);
			}else {
				engineNoInput.setHint("请输入发动机号后面"+engineNo+"位");
				engineNoHost.setVisibility(View.VISIBLE);
			}

			registNo=bundle.getString("registno");
			if (registNo.equals("-1")){
				registNoInput.setHint("请输入证书编号");
				registNoHost.setVisibility(View.VISIBLE);
			}else if(registNo.equals("0")){
				registNoHost.setVisibility(View.GONE);
			}else {
				registNoInput.setHint("请输入证书编号后面"+registNo+"位");
				registNoHost.setVisibility(View.VISIBLE);
			}

			classNo=bundle.getString("classno");
			if (classNo.equals("-1")){
				classNoInput.setHint("请输入车架号");
				classNoHost.setVisibility(View.VISIBLE);
			}else if(classNo.equals("0")){
				classNoHost.setVisibility(View.GONE);
			}else {
				classNoInput.setHint("请输入车架号后面"+classNo+"位");
				classNoHost.setVisibility(View.VISIBLE);
			}

			cityView.setText(cityName);
		}else if (requestCode==2 && resultCode==1){
			Bundle bundle = data.getExtras(); 
			String value= bundle.getString("shortProvince");
			provinceShortName.setText(value);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_main);

		// The query service is started first with its app id and key extras, before any view is
		// wired.
		Intent svrIntent = new Intent();		 
		svrIntent.setClass(this, WeizhangIntentService.class);
		svrIntent.putExtra("appId", 474);
		svrIntent.putExtra("appKey", "YOUR_APP_KEY");	
		startService(svrIntent);

		View v = findViewById(R.id.ra_title);
		final Button close=(Button)v.findViewById(R.id.ra_back);

		TextView txt = (TextView)findViewById(R.id.ra_title_txt);
		txt.setText(this.getResources().getString(R.string.traffic_peccancy_inquiry));
		// Every listener is built on this activity and so reaches the same fields and startQuery.
		close.setOnClickListener(new TrafficMainCloseListener(this));

		provinceShortName=(TextView)findViewById(R.id.ra_provice_short_name);
		provinceShortName.setOnClickListener(new TrafficMainCarHeadListener(this));

		cityView=(TextView)findViewById(R.id.ra_city);
		cityView.setOnClickListener(new TrafficMainCityListener(this));

		engineNoHost = (LinearLayout)findViewById(R.id.ra_engineno_host);
		classNoHost  = (LinearLayout)findViewById(R.id.ra_classno_host);
		registNoHost = (LinearLayout)findViewById(R.id.ra_registno_host);

		plateInput=(EditText)findViewById(R.id.ra_hphm);
		classNoInput=(EditText)findViewById(R.id.ra_classno);
		engineNoInput=(EditText)findViewById(R.id.ra_engineno);
		registNoInput=(EditText)findViewById(R.id.ra_registno);

		searchButton=(Button)findViewById(R.id.ra_search);
		searchButton.setOnClickListener(new TrafficMainQueryListener(this));

	}
}
