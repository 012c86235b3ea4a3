/*
 * Shows the details of one piece of equipment for the logged-in customer. onCreate reads the
 * stored customer and the intent's "id" extra into fields, then calls loadEquipment. loadEquipment
 * posts a JSON request carrying the customer's auth value and that id, and replies go to a
 * FacilityResultHandler bound to this activity. showEquipment takes a JSON reply string and fills
 * fourteen TextViews, one per reply field.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;

import org.json.JSONObject;
import org.json.JSONTokener;

public class FacilityActivity extends BaseActivity{
	/**
	 * Null when nobody is logged in; loadEquipment then shows a login prompt instead of sending.
	 */
	UserInfo currentCustomer;
	String equipId;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new FacilityResultHandler(this);

	// 加载
	private void loadEquipment() {
		if(currentCustomer != null){
			// A missing or empty id ends the load silently, with no request and no message.
			if(equipId == null || equipId.equals("")){
				return;
			}
			JSONObject sendJson = new JSONObject();
			try{
				sendJson.put("auth",currentCustomer.auth);
				sendJson.put("echotext","ECHO_TEXT_PLACEHOLDER");
				sendJson.put("idequip",equipId);
			}catch(Exception e){
				showToast("准备请求数据出错.");
				return;
			}
			String szUrl = ServiceUrls.equipmentByNoUrl(this);
			new HttpRequestTask(
					this, "", false, handler , szUrl, "application/json", 
					HttpRequestTask.encodeBody(sendJson.toString()), 
					1, 2).send();
			Log.w("getMarketData-url",szUrl);
		}else{
			showToast("请先登录.");
		}
	}

	/**
	 * Not called inside this class, and its package access lets other classes in this package call
	 * it. Null or empty input leaves every view unchanged.
	 */
	final void showEquipment(String jsonStr){
		if(jsonStr == null || jsonStr.equals("")){
			return ;
		}
		try{
			JSONTokener jsonTokener = new JSONTokener(jsonStr);
			JSONObject jsonObject = new JSONObject(jsonTokener);
			
			// All fourteen values are read before any view is touched. A single missing key
			// therefore throws JSONException and jumps to the catch, leaving every view as it was.
			String equipclass   = jsonObject.getString("equipclass");
			String equipcode    = jsonObject.getString("equipcode");
			String equipment    = jsonObject.getString("equipment");
			String equiptype    = jsonObject.getString("equiptype");
			String factory      = jsonObject.getString("factory");
			String factorytel   = jsonObject.getString("factorytel");
			String idequip      = jsonObject.getString("idequip");
			String idtype       = jsonObject.getString("idtype");
			String nxtcheck     = jsonObject.getString("nxtcheck");
			String produceid    = jsonObject.getString("produceid");
			String property     = jsonObject.getString("property");
			String registerid   = jsonObject.getString("registerid");
			String registerorg  = jsonObject.getString("registerorg");
			String useplace     = jsonObject.getString("useplace");

			((TextView)findViewById(R.id.ra_idtype)).setText(idtype);
			((TextView)findViewById(R.id.ra_idequip)).setText(idequip);
			((TextView)findViewById(R.id.ra_equipment)).setText(equipment);
			((TextView)findViewById(R.id.ra_equipclass)).setText(equipclass);
			((TextView)findViewById(R.id.ra_equiptype)).setText(equiptype);
			((TextView)findViewById(R.id.ra_equipcode)).setText(equipcode);

			((TextView)findViewById(R.id.ra_registerid)).setText(registerid);
			((TextView)findViewById(R.id.ra_registerorg)).setText(registerorg);
			((TextView)findViewById(R.id.ra_property)).setText(property);
			((TextView)findViewById(R.id.ra_factory)).setText(factory);
			((TextView)findViewById(R.id.ra_factorytel)).setText(factorytel);
			((TextView)findViewById(R.id.ra_produceid)).setText(produceid);

			((TextView)findViewById(R.id.ra_useplace)).setText(useplace);
			((TextView)findViewById(R.id.ra_nxtcheck)).setText(nxtcheck);
		}catch(Exception e){
			// The same message covers malformed JSON, a missing key and a view ID that is not in
			// the layout.
			showToast("数据出错.");
		}
	}	

	// 加载页面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facility);
		// The customer and the id must both be read before loadEquipment, which needs both.
		currentCustomer = LoginSession.getCustomer(this);
		// Without the "id" extra, equipId stays null, so the load that follows does nothing.
		if(getIntent().hasExtra("id")){
			equipId = getIntent().getStringExtra("id");
		}
		loadEquipment();
	}
	
}
