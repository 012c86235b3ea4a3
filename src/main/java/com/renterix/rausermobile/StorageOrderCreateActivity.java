/*
 * Builds and submits a storage rental order for one item described by the launching Intent, then
 * can pay for it through Alipay and report the payment back to the server. initViews reads the
 * price and item name from the Intent and wires the click listeners. submitOrder posts the order
 * JSON with orderHandler as the receiver, and handleOrderResponse parses the server reply; for
 * Alipay orders it calls startPay, which also hands orderHandler to Alipay.pay. handlePayResult
 * checks the payment message and calls updateOrder, which posts the order number to the pay-finish
 * URL. orderNo, order, payType, payWay and period are shared across these steps and kept in the
 * saved instance state, so a recreated screen can return to paying mode.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.controls.XDateByYYYYMMDD;
import com.renterix.data.UserInfo;
import com.renterix.pay.Alipay;
import com.renterix.pay.AlipayResult;
import com.renterix.util.HttpRequestTask;
import com.renterix.util.PayResult;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class StorageOrderCreateActivity extends BaseActivity  {

	/**
	 * orderNo and order are filled from the server reply in handleOrderResponse; order is the
	 * string passed to Alipay.pay, and orderNo is sent back by updateOrder.
	 */
	String orderNo="";
	String order="";
	String mercName="";
	String payWay="";
	String startDate="";
	String endDate = "";
	/**
	 * payType 1 means Alipay (payWay "alipay") and any other value means offline payment; period
	 * is a count of months that submitOrder adds to startDate to get endDate.
	 */
	int payType = 1;
	int period = 1;
	/**
	 * A null customer or one with isguest != 0 makes submitOrder redirect to login instead of
	 * posting.
	 */
	UserInfo customer;
	/**
	 * Parsed from the "price" extra and shown as both the unit price and the total, since the
	 * count is always 1.
	 */
	double price = 0;
	
	TextView startDateView,totalView,periodView;
	
	RelativeLayout operateListLayout;
	
	/**
	 * One handler receives the submitOrder reply, the updateOrder reply and the Alipay result, so
	 * every response for this screen arrives in the same place.
	 */
	@SuppressLint("HandlerLeak")
    Handler orderHandler = new StorageOrderPayHandler(this);
	
	private String formatDate(Date date,String pattern){
		SimpleDateFormat dv = new SimpleDateFormat(pattern);
		return dv.format(date);
	}
	
	/**
	 * Returns null when the text does not match the pattern; the stack trace is printed and
	 * nothing is thrown.
	 */
	private Date parseDate(String date,String pattern){
		SimpleDateFormat dv = new SimpleDateFormat(pattern);
		Date d = null;
		try {
			d = dv.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}
	
    /**
     * Null, empty or unparsable JSON, a missing key, and State <= 0 all end in the same failure
     * message. When State > 0 and an "order" object is present, the next steps run only for
     * payType 1 with a non-empty order string: result 1 is set, the screen switches to paying mode
     * and payment starts. An offline order with an "order" object gets no further feedback here.
     * When the "order" object is absent, only offline orders show the success dialog.
     */
    final void handleOrderResponse(String jsonData) {
    	if (jsonData != null && !jsonData.equals("")) {
    		
    		try {
    			JSONTokener jsonParser = new JSONTokener(jsonData);
				JSONObject itemDetail = new JSONObject(jsonParser);
				int state = itemDetail.getInt("State");
				if(state>0) {
					if (!itemDetail.isNull("order")) {
						JSONObject orderJ = itemDetail.getJSONObject("order");
						orderNo = orderJ.getString("orderno");
						order = orderJ.getString("order");
						
						if(payType == 1 && order!=null && !order.equals("")){
							setResult(1);
							showPaying();
							startPay();
						} 
						
					} else {
						if(payType==0)
							showDialogWithDismiss("下单成功", new StorageOrderDismissCloser(this));						
					}

				} else {
					showMessage("下单失败.");
				}
			} catch (Exception e) {
				showMessage("下单失败.");
			}
    		
    	} else {
    		showMessage("下单失败.");
    	}
    }
	
    private void initViews(){
    	operateListLayout = (RelativeLayout) findViewById(R.id.ra_operate_list);
    	operateListLayout.setOnClickListener(new StorageOrderOperateListClick(this));
    	TextView merc = (TextView) findViewById(R.id.merc);
    	TextView price = (TextView) findViewById(R.id.price);
    	TextView count = (TextView) findViewById(R.id.count);
    	totalView = (TextView) findViewById(R.id.total);
    	// The "price" extra must be present and numeric, otherwise parseDouble throws and onCreate
    	// fails.
    	this.price = Double.parseDouble(getIntent().getStringExtra("price"));
    	
    	mercName = getIntent().getStringExtra("merc");
    	merc.setText(mercName);
    	price.setText("￥" + this.price);
    	count.setText("x1");
    	totalView.setText("￥" + this.price);
    	
    	Button back = (Button) findViewById(R.id.ra_g_common_title_host).findViewById(R.id.ra_back);
    	TextView title = (TextView) findViewById(R.id.ra_title_txt);
    	title.setText("确认订单");
		back.setOnClickListener(new StorageOrderCloseClick(this));
		
		Calendar cal = Calendar.getInstance();	
		// The start date defaults to today in yyyy-MM-dd form; the date picker can move it later,
		// but onActivityResult rejects dates before today.
		startDate = formatDate(cal.getTime(),"yyyy-MM-dd");
		periodView = (TextView)findViewById(R.id.ra_period);
		periodView.setOnClickListener(new StorageOrderPeriodClick(this));
		startDateView = (TextView)findViewById(R.id.ra_stdate);		
		startDateView.setText(startDate);
		startDateView.setOnClickListener(new StorageOrderDateClick(this));
		initSubmitButton();
		// initPayGroup also runs updatePayChecked, so the radio buttons show the default payType 1
		// before the user touches them.
		initPayGroup();
    }
    
    final void toggleOperateList(){
    	if(operateListLayout.getVisibility() == View.VISIBLE)
    		operateListLayout.setVisibility(View.GONE);
    	else {
    		operateListLayout.setVisibility(View.VISIBLE);
    	}
    }
    
    final void openDatePicker(){
    	Intent intentDate = new Intent(Intent.ACTION_VIEW);
    	intentDate.putExtra("date", startDate);
    	intentDate.setClass(this, XDateByYYYYMMDD.class);
    	intentDate.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 12 is the one onActivityResult matches for the picked date; the current
		// startDate goes along as the "date" extra.
		startActivityForResult(intentDate, 12);
    }
    
    
    private void initMonthList(){
    	
    	// Twelve choices, from 1 to 12 months, in index order; the array is also handed to the
    	// item click listener.
    	final String[] month = new String[]{
    			"1个月",
    			"2个月",
    			"3个月",
    			"4个月",
    			"5个月",
    			"6个月",
    			"7个月",
    			"8个月",
    			"9个月",
    			"10个月",
    			"11个月",
    			"12个月",
    	};
    	
    	ArrayAdapter<String> adapter=new ArrayAdapter<String>(StorageOrderCreateActivity.this,  
				R.layout.dialog_item,R.id.ra_item_content,month);
		ListView listView = (ListView) findViewById(R.id.ra_month_list);
		 
	    listView.setAdapter(adapter);
	    listView.setOnItemClickListener(new UnitOptionItemClick(this,month));
    }
    
    private void initPayGroup(){
    	RadioGroup payGroup = (RadioGroup) findViewById(R.id.pay_group);
    	payGroup
		.setOnCheckedChangeListener(new PaymentTypeCheckListener(this));
    	updatePayChecked();
    }
    
    private void updatePayChecked(){
    	RadioButton payRadio1 = (RadioButton) findViewById(R.id.pay1);
    	RadioButton payRadio2 = (RadioButton) findViewById(R.id.pay2);
    	
		// pay2 stands for payType 1 (Alipay) and pay1 for every other value.
		if (payType == 1)
			payRadio2.setChecked(true);
		else
			payRadio1.setChecked(true);    	
    }
 
    final void submitOrder(){
    	
    	// Guests and logged-out users are sent to login before any request is built.
    	if(customer==null || customer.isguest!=0) {
    		redirectToLogin();
    		return;
    	}
    	
    	JSONObject orderContent = new JSONObject();
    	try {
    		Calendar cal = Calendar.getInstance();			
			cal.setTime(parseDate(startDate,"yyyy-MM-dd"));
			// Calendar clamps the day when the target month is shorter, so a start on the 31st
			// plus 1 month ends on the last day of the following month.
			cal.add(Calendar.MONTH, period);
    		endDate = formatDate(cal.getTime(),"yyyy-MM-dd");
    		
    		String idmerc = getIntent().getStringExtra("idmerc");
    		String specs = getIntent().getStringExtra("specs");
    		
    		String merc = getIntent().getStringExtra("merc");
    		String title = getIntent().getStringExtra("title");
    		
    		String img = getIntent().getStringExtra("img");
    		
    		String memo = ((EditText)findViewById(R.id.notes)).getText().toString();
    		
    		orderContent.put("idcustomer", customer.idcustomer);
    		orderContent.put("customer", customer.signature);
    		orderContent.put("receiver", "");
    		orderContent.put("destination", "");
    		orderContent.put("telcode", "");
    		orderContent.put("memo",memo);
    		orderContent.put("mailto", "");
    		orderContent.put("stdate",startDate);
    		orderContent.put("endate",endDate);
    		orderContent.put("invoice","");
    		orderContent.put("billtitle","");
    		orderContent.put("billdesc","");
    		orderContent.put("paytype",payType);
    		// payWay is kept in a field because updateOrder sends it again after payment.
    		if(payType==1)
    			payWay = "alipay";
    		else
    			payWay = "offline";
    		
    		orderContent.put("payway",payWay);
    		orderContent.put("auth", customer.auth);

    		JSONArray itemArray = new JSONArray();        	
        	JSONObject merc1JSON = new JSONObject();
        	merc1JSON.put("idmerc", idmerc);
        	merc1JSON.put("merc", merc);
        	merc1JSON.put("title", title);
        	merc1JSON.put("nowprice", this.price);
        	// "buyin" carries the rental period in months, although the screen always shows a
        	// count of x1.
        	merc1JSON.put("buyin", period);
        	merc1JSON.put("img",img);
        	merc1JSON.put("specs",specs);

        	itemArray.put(merc1JSON);
        	
    		orderContent.put("Item",itemArray);
    		
    		orderContent.put("option", "");
    		orderContent.put("echotext", "ECHOTEXT_PLACEHOLDER");
    		   		
    	}catch (Exception e) {
            showToast("准备请求数据出错.");
            return;
        }

    	// Hiding the button keeps a second submit from firing while the request is in flight;
    	// nothing in this class makes it visible again.
    	Button submitBtn = (Button) findViewById(R.id.submit_order);
 		submitBtn.setVisibility(View.INVISIBLE);
                
        showProgress("提交订单中");     
        
        String receiverUrl = ServiceUrls.storageCreateOrderUrl(this);
		new HttpRequestTask(this,"", false, orderHandler,
				receiverUrl, "application/json",
				HttpRequestTask.encodeBody(orderContent.toString()),1,2).send();
		Log.w("startGetData-url", receiverUrl);
    }
    
    private void initSubmitButton() {
    	Button btn = (Button) findViewById(R.id.submit_order);
    	if (btn != null) {
    		btn.setOnClickListener(new StorageOrderSubmitClick(this));
    	}
    }
 
    /**
     * Loads a fresh customer from LoginSession instead of using the field, and sends only the
     * payment fields plus the orderNo from the earlier reply; both failure paths show a dialog
     * with a dismiss handler.
     */
    private void updateOrder() {
    	UserInfo customer = LoginSession.getCustomer(this);
    	if (customer == null) {
    		showDialogWithDismiss("更新订单失败", new StorageOrderDismissFinisher(this));
    		return;
    	}
    	
    	JSONObject orderContent;
    	try {
    		orderContent = new JSONObject();
    		orderContent.put("paytype", payType);
    		orderContent.put("payway",payWay);
    		orderContent.put("orderno", orderNo);
    		orderContent.put("auth", customer.auth);
    		orderContent.put("echotext", "ECHOTEXT_PLACEHOLDER");
    	} catch (Exception e) {
    		showDialogWithDismiss("更新订单失败", new StorageOrderExitOnDismiss(this));
    		return;
    	}

    	Button submitBtn = (Button) findViewById(R.id.submit_order);
 		submitBtn.setVisibility(View.INVISIBLE);
                
        showProgress("更新订单中...");     
        
        String receiverUrl = ServiceUrls.payFinishUrl(this);
		new HttpRequestTask(this,"", false, orderHandler,
				receiverUrl, "application/json",
				HttpRequestTask.encodeBody(orderContent.toString()),2,2).send();
		Log.w("startGetData-url", receiverUrl);
    }
    
    /**
     * Also called from onRestoreInstanceState, so a recreated screen that still holds an order
     * string shows the pay label and the paying panel.
     */
    private void showPaying() {
    	Button submitBtn = (Button) findViewById(R.id.submit_order);
    	if (submitBtn != null) {
    		submitBtn.setText("支付");    		
    	}
    	
    	View viewPaying = findViewById(R.id.paying);
        if (viewPaying != null){
        	viewPaying.setVisibility(View.VISIBLE);
        }  
    }

    
    /**
     * Looks for the "img" extra with ".s" appended under the renterix/user/merc folder of external
     * storage. An empty name, unmounted storage, a missing file or a bitmap error all fall through
     * to the centred failure drawable.
     */
    private void loadImage() {
		ImageView img = (ImageView) findViewById(R.id.img);
		
		String picSmall = getIntent().getStringExtra("img");			
		
		if (picSmall != null && !("").equals(picSmall)) {
			picSmall += ".s";
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String mercPicFile = Environment.getExternalStorageDirectory()
						+ "/renterix/user/merc/" + picSmall;
				Log.e("loadImg", mercPicFile);
				File picFile = new File(mercPicFile);
				if (picFile.isFile() && picFile.exists()) {
					try {
						ContentResolver resolver = getContentResolver();
						img.setImageBitmap(null);
						img.setDrawingCacheEnabled(false);
						img.setDrawingCacheEnabled(true);
						img.setImageBitmap(MediaStore.Images.Media.getBitmap(
								resolver, Uri.fromFile(picFile)));
						img.setScaleType(ImageView.ScaleType.CENTER_CROP);
						return;
					} catch (Exception e) {
					}
				}
			}
		}
		img.setScaleType(ImageView.ScaleType.CENTER);
		img.setImageResource(R.drawable.accept_img_failure);
	}
    
    protected boolean handlePayResult(Message msg) {
		// Messages whose arg1 is not the pay result return false, so they are left for other
		// handling.
		if (msg == null || msg.arg1 != PayResult.MSG_PAY_RESULT)
			return false;

		hidePayProgress();
		
		PayResult rst = msg.getData()
				.getParcelable("_Pay_RESULT");
		if (rst == null)
			return false;

		if (!"2".equals(rst.state))
			return false;

		AlipayResult result = new AlipayResult(rst.result);
		// Only result status "9000" leads to updateOrder and a true return; any other status shows
		// the result message when there is one and then finishes the activity.
		if ("9000".equals(result.getResultStatus())) {
			showToast("支付成功");
			updateOrder();
			return true;
		}

		String resultInfo = result.getMessage();

		if (resultInfo == null || resultInfo.equals(""))
			;
		else {
			showToast(resultInfo);
		}
		finish();
		return false;
    }

 	/**
 	 * Needs a logged-in customer. If Alipay.pay returns false, the progress panel is hidden and
 	 * the user is told to continue paying from their orders.
 	 */
 	public void startPay() {
 		try {
			 UserInfo user = LoginSession
					.getCustomer(this);
			if (user != null) {
				showPayProgress();
				if (!Alipay.pay(this,
						orderHandler, order,null,0)) {
					hidePayProgress();
					showMessage("支付失败,请到我的订单继续支付.");
					return;
				}

			} else
				showMessage("请先登录.");
		} catch (Exception e) {
			showMessage("支付发生错误.");
		}
 	}
   
 	public void showPayProgress(){
 		RelativeLayout relayout = (RelativeLayout) findViewById(R.id.pay_progress);
 		if (relayout != null) {
 			relayout.setVisibility(View.VISIBLE);
 		}
 	}
 	
 	public void hidePayProgress(){
 		RelativeLayout relayout = (RelativeLayout) findViewById(R.id.pay_progress);
 		if (relayout != null) {
 			relayout.setVisibility(View.GONE);
 		}
 	}
 	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 12 && resultCode== 1){
			// The date is built without zero padding, for example month 3 and day 5 give "Y-3-5";
			// the yyyy-MM-dd pattern still parses single-digit fields.
			String chooseDate = data.getIntExtra("year", 1900)+"-"+data.getIntExtra("month", 1)+"-"+data.getIntExtra("day", 1);
			// Formatting and reparsing now drops the time of day, so choosing today passes the
			// check and only earlier days are rejected.
			Date now = parseDate(formatDate(new Date(),"yyyy-MM-dd"),"yyyy-MM-dd");
			Date chooseD = parseDate(chooseDate,"yyyy-MM-dd");
			if(chooseD.getTime()<now.getTime()){
				showMessage("起租日期不能早于今天");
			} else {
				startDate=chooseDate;
				startDateView.setText(startDate);
			}
		} else if(requestCode == 100001 && resultCode==1) {
			// Reloads the customer so a later submitOrder sees the new login.
			customer = LoginSession.getCustomer(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storage_order_create);
		// The customer must be loaded before the user can submit, and initViews must run before
		// loadImage and initMonthList, which use the inflated layout.
		customer = LoginSession.getCustomer(this);
		initViews();
		loadImage();
		initMonthList();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the payment state, reapplies the radio selection and returns to paying mode
		// when an order string was saved.
		if (savedInstanceState != null) {			
			orderNo = savedInstanceState.getString("orderno");
			order = savedInstanceState.getString("order");
			payWay = savedInstanceState.getString("payway");
			payType = savedInstanceState.getInt("paytype");
			period = savedInstanceState.getInt("period");		
			updatePayChecked();

			if (order != null && !order.equals(""))
				showPaying();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read in onRestoreInstanceState.
		outState.putString("orderno", orderNo);
		outState.putString("order", order);
		outState.putInt("paytype", payType);
		outState.putString("payway", payWay);
		outState.putInt("period", period);  
		super.onSaveInstanceState(outState);
	}

}
