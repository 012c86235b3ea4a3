/*
 * Shows a single-item order confirmation screen built from intent extras, lets the user pick a
 * delivery address, payment type and option, then posts the order and, for payment type 1, hands
 * the returned order string to Alipay. submitOrder sends the create request through
 * HttpRequestTask with the shared handler. handleCreateOrderResult parses the create reply, stores
 * orderNo and orderInfo and starts payment. handlePayResult reads the Alipay outcome and on
 * success calls updateOrder to report payment. The receiver fields, payType, payWay, option and
 * the order strings are shared fields that submitOrder and updateOrder read and that the
 * saved-instance bundle keeps across recreation.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renterix.pay.Alipay;
import com.renterix.pay.AlipayResult;
import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;
import com.renterix.util.PayResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ActivityCreateOrder extends BaseActivity {
	/**
	 * Product fields below are copied from the launching intent in initViews and sent back in the
	 * single order item built by submitOrder.
	 */
	String mercId = "";
	String mercName = "";
	String specStr = "";
	String imgUrl="";
	
	String locationId="";//收货地址ID
	String receiverName="";//收件人姓名
	String destination="";//收件人地址
	String telCode="";//收件人电话
	/**
	 * orderNo and orderInfo stay empty until a successful create reply; a non-empty orderInfo is
	 * what puts the screen into its paying state, both here and after restore.
	 */
	String orderNo="";
	String orderInfo = "";
	
	/**
	 * 1 means Alipay: submitOrder maps it to payWay "alipay" and any other value to "offline", and
	 * checkPayType ticks pay2 for it.
	 */
	int payType = 1;//支付方式
	int groupBuy = 0;
	int distribute = 0;
	int count = 0;
	String payWay="";
	/**
	 * Sent as-is in the order; "1" ticks option1, and every other value, including this default
	 * "0", ticks option2.
	 */
	String option = "0";
	
	
	/**
	 * total is derived once in initViews as price times count and is only displayed, never sent.
	 */
	double total = 0d;
	double price = 0d;
	
	UserInfo userInfo;
	
	/**
	 * Receives the replies of both HttpRequestTask calls and is also passed to Alipay.pay, so this
	 * one handler carries create, update and payment messages.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new OrderCreateHandler(this);

	private void loadImage(String idmerc, String imgName, String imgSize, ImageView imgSrc) {
		// Nothing is loaded when the image name is empty or no customer is logged in, because the
		// URL needs the customer's connkey; the view then keeps whatever it already shows.
		if (imgName != null && !imgName.equals("") && userInfo != null) {
			String url = ServiceUrls.mercImgSizedUrl(this, idmerc, imgName, userInfo.connkey, imgSize);

			ImageLoader.getInstance().displayImage(url, imgSrc, new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.accept_img_loading)
					.showImageOnFail(R.drawable.accept_img_failure)
					.cacheInMemory(true).cacheOnDisc(true).build());
		}
	}

	/**
	 * A reply counts as success only when State is above zero. With an order object, its orderno
	 * and order string are stored; for payType 1 with a non-empty order string, result code 1 is
	 * set, the button becomes 支付 and Alipay starts at once. Without an order object, only payType
	 * 0 gets the success dialog, so {"State":1,"order":{...}} with payType 0 stores the order and
	 * shows nothing.
	 */
	final void handleCreateOrderResult(String result) {
		if (result != null && !result.equals("")) {
			try {
				JSONObject resultJson = new JSONObject(new JSONTokener(result));
				
				int state = resultJson.getInt("State");
				if (state > 0) {
					if (!resultJson.isNull("order")) {
						JSONObject order = resultJson.getJSONObject("order");
						orderNo = order.getString("orderno");
						orderInfo = order.getString("order");
						
						if(payType == 1 && orderInfo != null && !orderInfo.equals("")){		
							this.setResult(1);
							showPayButton();
							startPay();
						}
					} else {
						if(payType == 0){
							showDialogWithDismiss("下单成功.", new OrderCreateDismissFinisher(this));
						}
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

		ImageView imgView = (ImageView) findViewById(R.id.img);
		TextView mercTxt = (TextView) findViewById(R.id.merc);
		TextView spectTxt = (TextView) findViewById(R.id.specs);
		TextView priceTxt = (TextView) findViewById(R.id.price);
		TextView countTxt = (TextView) findViewById(R.id.count);
		TextView totalTxt = (TextView) findViewById(R.id.total);
		
		// Missing extras leave strings null and numbers 0; a count of 0 later makes submitOrder
		// refuse with the off-shelf toast.
		mercId = getIntent().getStringExtra("idmerc");
		imgUrl = getIntent().getStringExtra("img");
		groupBuy = getIntent().getIntExtra("groupbuy", 0);
		distribute = getIntent().getIntExtra("distribute", 0);
		price = getIntent().getDoubleExtra("price", 0);
		count = getIntent().getIntExtra("count", 0);
		mercName = getIntent().getStringExtra("merc");
		specStr = getIntent().getStringExtra("specStr");
		

		mercTxt.setText(mercName);
		spectTxt.setText(specStr);
		priceTxt.setText("￥"+ price);
		countTxt.setText("x" + count);
		
		// For example, price 12.5 and count 3 give 37.5, shown as ￥37.5.
		total = price * count;
		totalTxt.setText("￥" + total);
		((EditText) findViewById(R.id.notes)).setText(getIntent().getStringExtra("memo"));
		
		RelativeLayout addessHost = (RelativeLayout) this.findViewById(R.id.addessHost);
		addessHost.setOnClickListener(new CreateOrderAddressClickListener(this));
		
		View commonTitleHost = findViewById(R.id.ra_g_common_title_host);//获得页面的头部
    	Button backBtn = (Button) commonTitleHost.findViewById(R.id.ra_back);
    	TextView txt = (TextView) findViewById(R.id.ra_title_txt);
    	
    	txt.setText("确认订单");
    	backBtn.setOnClickListener(new BackClickListener(this));
		
		loadImage(mercId, imgUrl, "s", imgView);
		
		bindSubmitButton();
		initRadioGroups();
	}
	
	private void initRadioGroups() {
		RadioGroup payRGroup = (RadioGroup) this.findViewById(R.id.pay_group);
		RadioGroup optionRGroup = (RadioGroup) this.findViewById(R.id.option_group);
		payRGroup.setOnCheckedChangeListener(new CreateOrderPayTypeListener(this));
		optionRGroup.setOnCheckedChangeListener(new CreateOrderOptionListener(this));
		
		// Runs after both listeners are attached, so these programmatic ticks reach them the same
		// way user choices do, since a RadioGroup reports setChecked to its listener.
		checkPayType();
		checkOptionType();
	}
	private void checkPayType() {
		RadioButton pay1 = (RadioButton) this.findViewById(R.id.pay1);
		RadioButton pay2 = (RadioButton) this.findViewById(R.id.pay2);
		
		// pay2 is the Alipay choice for payType 1, and pay1 covers every other value.
		if(payType == 1)
			pay2.setChecked(true);
		else
			pay1.setChecked(true);
	}
	
	private void checkOptionType() {
		RadioButton option1 = (RadioButton) this.findViewById(R.id.option1);
		RadioButton option2 = (RadioButton) this.findViewById(R.id.option2);
		
		if("1".equals(option))
			option1.setChecked(true);
		else
			option2.setChecked(true);
	}
	

	/**
	 * Requires a non-guest customer. Otherwise login is opened and the 100001 case of
	 * onActivityResult reloads userInfo; nothing is resubmitted automatically.
	 */
	final void submitOrder(){
		if (userInfo == null || userInfo.isguest != 0) {
			this.redirectToLogin();
			return;
		}
		
		JSONObject jsonData = new JSONObject();
		try {
			// All three receiver fields come only from the address screen result or the restored
			// bundle, so this blocks submission until an address has been picked.
			if(receiverName == null || "".equals(receiverName) || destination == null || "".equals(destination) || telCode == null || "".equals(telCode)){
				showToast("请选择收货地址");
				return;
			}
			if(count <= 0){
				showToast("商品已下架  或  不存在");
				return;
			}
			
			// specCode and title are read only here, straight from the intent, instead of being
			// stored in initViews.
			String specCode = getIntent().getStringExtra("specCode");
			String title = getIntent().getStringExtra("title");
			
			String memo = ((EditText)this.findViewById(R.id.notes)).getText().toString();
			jsonData.put("idcustomer", userInfo.idcustomer);
			jsonData.put("customer", userInfo.signature);
			jsonData.put("receiver", receiverName);
			jsonData.put("deposit", 0);
			jsonData.put("distribute", distribute);
			jsonData.put("destination", destination);
			jsonData.put("telcode", telCode);
			jsonData.put("memo", memo);
			jsonData.put("mailto", "");
			jsonData.put("invoice", "");
			jsonData.put("billtitle", "");
			jsonData.put("billdesc", "");
			jsonData.put("paytype", payType);
			// payWay is fixed at submit time and reused unchanged by updateOrder after payment.
			if(payType == 1)
				payWay = "alipay";
			else
				payWay = "offline";
			jsonData.put("payway", payWay);
			jsonData.put("auth", userInfo.auth);
			
			JSONArray jsonItem = new JSONArray();
			JSONObject si = new JSONObject();
			si.put("idmerc", mercId);
			si.put("merc", mercName);
			si.put("title", title);
			si.put("nowprice", price);
			si.put("buyin", count);
			si.put("img", imgUrl);
			si.put("groupbuy", groupBuy);
			si.put("specs", specCode);
			si.put("specsdesc", specStr);
			
			jsonItem.put(si);
			jsonData.put("Item", jsonItem);
			jsonData.put("option", option);
			jsonData.put("echotext", "YOUR_ECHO_TEXT");

		} catch (Exception ex) {
			showToast("准备请求数据出错.");
			return;
		}

		// The button is hidden before sending so it can't be tapped again while the request runs;
		// nothing in this class makes it visible again.
		Button btn = (Button) this.findViewById(R.id.submit_order);
		btn.setVisibility(View.INVISIBLE);
		
		showProgress("提交订单中");

		String url = ServiceUrls.createOrderUrl(this);
		// Apart from URL and body, the only argument that differs from the request in updateOrder
		// is the 1 here, where updateOrder passes 2.
		new HttpRequestTask(this, "", false, handler,  url, "application/json",
				HttpRequestTask.encodeBody(jsonData.toString()),
				1,
				2).send();
		Log.w("startGetData-url", url);
	}
	
	/**
	 * 确认支付
	 */
	private void updateOrder() {
		// Reads the customer from LoginSession again instead of using the userInfo field.
		UserInfo customer = LoginSession.getCustomer(this);
		
		if (customer == null) {
			showToast("请先登录.");
			return;
		}
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("paytype", payType);
			jsonData.put("payway", payWay);
			// orderNo must already hold the number from the create reply, because this request
			// only reports payment for that order.
			jsonData.put("orderno", orderNo);
			jsonData.put("auth", customer.auth);
			jsonData.put("echotext", "YOUR_ECHO_TEXT");
		} catch (Exception ex) {
			showDialogWithDismiss("更新订单失败", new OrderDismissListener(this));
			return;
		}
		
		Button btn = (Button) this.findViewById(R.id.submit_order);
		btn.setVisibility(View.INVISIBLE);
		
		showProgress("更新订单中...");

		String url = ServiceUrls.payFinishUrl(this);
		new HttpRequestTask(this, "", false, handler, url, "application/json",
				HttpRequestTask.encodeBody(jsonData.toString()), 2,
				2).send();
		Log.w("startGetData-url", url);
	}
	
	/**
	 * 跳转到地址列表
	 */
	final void openReceiverAddress(){
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(this, ReceiverAddressActivity.class);
		// Request code 10 is matched in onActivityResult, which takes the address only when the
		// result code is 1 and data is non-null.
		this.startActivityForResult(intent, 10);
		
	}
	
	private void showReceiverInfo(){
		StringBuffer sb = new StringBuffer();
		// Shows name, phone and address on three lines; a null field prints as "null", as
		// StringBuffer.append does for a null String.
		sb.append(receiverName).append("\n").append(telCode).append("\n").append(destination);
		TextView txt = (TextView) findViewById(R.id.receiver);
		txt.setText(sb.toString());
	}
	
	private void bindSubmitButton() {
		Button btn = (Button) this.findViewById(R.id.submit_order);
		if (btn != null) {
			btn.setOnClickListener(new OrderSubmitClick(this));
		}
	}
	
	/**
	 * Changes only the submit button's label and reveals the paying view; the button's visibility
	 * is left as it is.
	 */
	private void showPayButton() {
		Button btn = (Button) findViewById(R.id.submit_order);
		if (btn != null) {
			btn.setText("支付");
		}
		View paying = findViewById(R.id.paying);
		if (paying != null)
			paying.setVisibility(View.VISIBLE);
	}
	
	protected boolean handlePayResult(Message msg) {
		// Only messages whose arg1 is MSG_PAY_RESULT are handled; every other message returns
		// false untouched.
		if (msg != null && msg.arg1 == PayResult.MSG_PAY_RESULT) {
			hidePayProgress();
			Bundle data = msg.getData();
			PayResult resultObj = data.getParcelable("_Pay_RESULT");
			
			// Only state "2" is parsed as an Alipay reply; any other state returns false with the
			// pay progress already hidden.
			if(resultObj != null && "2".equals(resultObj.state)){
				AlipayResult alipay = new AlipayResult(resultObj.result);
				
				String status = alipay.getResultStatus();
				// Status "9000" is treated as paid: the order update is sent and true is returned.
				// Any other status shows Alipay's message if it has one, closes the screen and
				// still returns false.
				if("9000".equals(status)){	
					showToast("支付成功");
					updateOrder();
					return true;
				}else{
					String memo = alipay.getMessage();
					if(memo != null && !memo.equals("")){
						showToast(memo);
					}
					this.finish();
				}
			}
		} 
		return false;
	}
	
	public void startPay(){
		
		try {
			UserInfo cus = LoginSession.getCustomer(this);//获得当前登陆的用户
            if(cus==null){  
                showMessage("请先登录.");
            }else{
            	showPayProgress();
            	// The pay progress is shown first and hidden here only when Alipay.pay returns
            	// false; on true it stays until handlePayResult hides it.
            	boolean result = Alipay.pay(this, handler, orderInfo, null,0);
            	if(!result){
            		hidePayProgress();
            		showMessage("支付失败,请到我的订单继续支付.");
            	}
            }
        } catch (Exception e) {   
        	showMessage("支付发生错误.");
        }
	}
	
	public void showPayProgress() {
		RelativeLayout pannel = (RelativeLayout) this.findViewById(R.id.pay_progress);
		if (pannel != null)
			pannel.setVisibility(View.VISIBLE);
	}

	public void hidePayProgress() {
		RelativeLayout pannel = (RelativeLayout) this.findViewById(R.id.pay_progress);
		if (pannel != null)
			pannel.setVisibility(View.GONE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode){
		case 10:{
			if(resultCode == 1){
				if(data != null){
					locationId = data.getStringExtra("idlocation");
					receiverName = data.getStringExtra("receiver");
					destination = data.getStringExtra("destination");
					telCode = data.getStringExtra("telcode");
					showReceiverInfo();
				}
			}
			break;
		}
		case 100001:{
			// Back from the login that submitOrder asked for.
			if(resultCode == 1){
				userInfo = LoginSession.getCustomer(this);
			}
			break;
		}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_water_order_create);
		// userInfo is read before initViews because loadImage needs its connkey.
		userInfo = LoginSession.getCustomer(this);
		
		initViews();
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate, so these saved values overwrite the defaults set by initViews and
		// re-tick the radio buttons to match.
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			orderNo = savedInstanceState.getString("orderno");
			orderInfo = savedInstanceState.getString("orderInfo");
			
			locationId = savedInstanceState.getString("idlocation");
			receiverName = savedInstanceState.getString("receiver");
			// The destination is stored under the key "address", matching onSaveInstanceState.
			destination = savedInstanceState.getString("address");
			telCode = savedInstanceState.getString("telcode");
			
			payWay = savedInstanceState.getString("payway");
			payType = savedInstanceState.getInt("paytype");
			option = savedInstanceState.getString("option");
			
			checkPayType();
			checkOptionType();
			showReceiverInfo();
			
			// A stored order string means the order was already created, so the screen comes back
			// with the pay label and paying view.
			if (orderInfo != null && !orderInfo.equals("")) {
				showPayButton();
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the fields filled in by the address result, the payment choice and the create
		// reply; product fields are rebuilt from the intent instead.
		outState.putString("orderno", orderNo);
		outState.putString("orderInfo", orderInfo);
		outState.putString("idlocation", locationId);
		outState.putString("receiver", receiverName);
		outState.putString("address", destination);
		outState.putString("telcode", telCode);
		outState.putInt("paytype", payType);
		outState.putString("payway", payWay);
		outState.putString("option", option);
		
    	super.onSaveInstanceState(outState);
	}
	
}
