/*
 * Builds a task report and posts it to the server as one JSON body. onCreate reads the type, type
 * name and service class extras, wires small listener classes that call back into the
 * package-private methods, sets today's date, starts location and loads the service types for the
 * type. Type, map place, date and image source are chosen in other activities started for result
 * with request codes 4, 5, 6 and 3, and onActivityResult writes each answer into these fields.
 * Photo slots use codes 11 and 12, whose last digit is the slot number. submit checks the fields
 * in a fixed order and sends only when all of them pass.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.controls.XDateByYYYYMMDD;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;
import com.renterix.util.ImageUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a task (repair, complaint, suggestion, snapshot) for the selected house: type, service
 * type, address from the location, date, content and up to two photos.
 */
public class TaskAddActivity extends BaseCameraImgActivity {
	/**
	 * Task type code, first taken from the "type" extra and replaced by the type screen's result;
	 * submit refuses it when null, empty or containing "|".
	 */
	String type;
	String typeName;
	String serviceClass;
	/**
	 * Chosen service type id; "" means none is chosen, which submit refuses, and a change of type
	 * resets it to "".
	 */
	String servTypeId = "";
	/**
	 * Date as yyyy-MM-dd, written only by setDate; it is sent unchanged and handed to the date
	 * picker as its starting value.
	 */
	String date;
	/**
	 * Base name of the picked image for each slot, "" when the slot is empty; the ".s" file is
	 * shown and the ".l" file is uploaded.
	 */
	String image1Name = "";
	String image2Name = "";
	/**
	 * Slot number, 1 or 2, of the filled slot whose re-pick/delete panel is open; the panel
	 * listeners read it after onImageSlotClick sets it.
	 */
	int pendingImageSlot;
	/**
	 * True once a location start or request has gone out; while it stays true, startLocation does
	 * not ask the running client for another fix.
	 */
	boolean locating;
	/**
	 * Coordinates that submit sends; the map screen's result writes them.
	 */
	double latitude;
	double longitude;
	TextView addressInput;
	EditText spAddressInput;
	TextView spServTypeText;
	TextView typeText;
	TextView dateText;
	EditText contentInput;
	LinearLayout imagePanel;
	View operateList;
	/**
	 * Backing rows of the service type list, each with "idtype" and "type"; itemAdapter reads this
	 * same list, so any change needs notifyDataSetChanged.
	 */
	List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
	SimpleAdapter itemAdapter;
	LocationClient locationClient;
	/**
	 * Receives the HttpRequestTask results of both the service-type load and the submit, which
	 * pass request codes 2 and 1.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new TaskAddHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_add);
		// Any missing extra is null here; a null type is kept and only stops the report at submit.
		type = getIntent().getStringExtra("type");
		typeName = getIntent().getStringExtra("typename");
		serviceClass = getIntent().getStringExtra("servclass");

		View titleBar = findViewById(R.id.ra_title);
		titleBar.findViewById(R.id.ra_back).setOnClickListener(new TaskAddCloseClick(this));
		((TextView) titleBar.findViewById(R.id.ra_title_txt)).setText(R.string.task_add);
		Button submitButton = (Button) titleBar.findViewById(R.id.ra_submit);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setText(R.string.task_submit);
		submitButton.setOnClickListener(new TaskAddSubmitClick(this));

		typeText = (TextView) findViewById(R.id.ra_task_type);
		typeText.setText(typeName);
		typeText.setOnClickListener(new TaskAddTypeClick(this));
		spServTypeText = (TextView) findViewById(R.id.ra_serv_type);
		spServTypeText.setOnClickListener(new TaskAddServTypeClick(this));
		operateList = findViewById(R.id.ra_operate_list);
		operateList.setOnClickListener(new TaskAddOperateListClick(this));
		ListView servTypeList = (ListView) findViewById(R.id.ra_serv_type_list);
		// The adapter shows only the "type" value of each row; "idtype" stays in the map for
		// whoever handles the selection.
		itemAdapter = new SimpleAdapter(this, itemList, R.layout.activity_task_type_item,
				new String[] { "type" }, new int[] { R.id.activity_service_type_item_desc });
		servTypeList.setAdapter(itemAdapter);
		servTypeList.setOnItemClickListener(new TaskAddTypeItemClickListener(this));
		findViewById(R.id.ra_map_pick).setOnClickListener(new TaskAddPickClick(this));
		addressInput = (TextView) findViewById(R.id.ra_location);
		spAddressInput = (EditText) findViewById(R.id.ra_address);
		contentInput = (EditText) findViewById(R.id.ra_content);

		dateText = (TextView) findViewById(R.id.ra_date);
		Calendar calendar = Calendar.getInstance();
		// Calendar months start at 0, so 1 is added: a zero-based 2 becomes month 3.
		setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
		dateText.setOnClickListener(new TaskAddDatePickerClick(this));

		findViewById(R.id.imgs_1).setOnClickListener(new TaskAddImage1ClickListener(this));
		findViewById(R.id.imgs_2).setOnClickListener(new TaskAddImage2ClickListener(this));
		findViewById(R.id.img_1_del).setOnClickListener(new TaskAddImage1ClearListener(this));
		findViewById(R.id.img_2_del).setOnClickListener(new TaskAddImage2ClearListener(this));
		imagePanel = (LinearLayout) findViewById(R.id.ra_img_panel);
		findViewById(R.id.ra_img_repick).setOnClickListener(new TaskAddPanelRepickClick(this, imagePanel));
		findViewById(R.id.ra_img_delete).setOnClickListener(new TaskAddPanelDeleteClick(this, imagePanel));
		findViewById(R.id.ra_img_cancel).setOnClickListener(new TaskAddPanelDismissClick(this, imagePanel));
		// Both slots start empty, with their delete buttons hidden.
		resetImageView(R.id.imgs_1, R.id.img_1_del);
		resetImageView(R.id.imgs_2, R.id.img_2_del);

		// Both calls start asynchronous work, so all views must already be found and the adapter
		// set before their answers can arrive.
		startLocation();
		loadServTypes();
	}

	/**
	 * Pads one-digit parts with a zero: month 3 and day 7 give "-03-07", while 10 stays "10"; a
	 * month or day of 0 gives "00".
	 */
	private void setDate(int year, int month, int day) {
		date = year + "-" + (month <= 9 ? "0" + month : month) + "-" + (day <= 9 ? "0" + day : day);
		dateText.setText(date);
	}

	/**
	 * Creates the client only once, asking for high accuracy, bd09ll coordinates and an address; a
	 * later call reuses it.
	 */
	private void startLocation() {
		if (locationClient == null) {
			locationClient = new LocationClient(getApplicationContext());
			locationClient.registerLocationListener(new TaskAddLocationListener(this));
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationMode.Hight_Accuracy);
			option.setCoorType("bd09ll");
			option.setIsNeedAddress(true);
			locationClient.setLocOption(option);
		}
		// A running client gets a fresh request only when none is pending, and locating becomes
		// true only if requestLocation returns 0; a stopped client is started instead.
		if (locationClient.isStarted()) {
			if (!locating) {
				locating = locationClient.requestLocation() == 0;
			}
		} else {
			locationClient.start();
			locating = true;
		}
	}

	/** The service types of the current type (request code 2, answered in parseServTypes). */
	private void loadServTypes() {
		// Called again whenever the type changes, so each answer replaces the rows of the previous
		// type.
		new HttpRequestTask(this, "", false, handler, ServiceUrls.servTypeUrl(this, type, serviceClass),
				null, null, 2, 1).send();
	}

	/**
	 * Expects {"Item":[{"idtype":...,"type":...}]}; the old rows are cleared first, so a failed
	 * parse still drops them.
	 */
	void parseServTypes(String json) {
		itemList.clear();
		try {
			JSONArray items = new JSONObject(json).getJSONArray("Item");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("idtype", item.getString("idtype"));
				map.put("type", item.getString("type"));
				itemList.add(map);
			}
		} catch (JSONException e) {
			showToast("数据出错.");
		}
		itemAdapter.notifyDataSetChanged();
	}

	void toggleOperateList() {
		hideKeyboard();
		operateList.setVisibility(operateList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/**
	 * The type screen answers with result 1 and the extras "code" and "desc".
	 */
	void openTypeSelect() {
		startActivityForResult(new Intent(this, TaskTypeActivity.class), 4);
	}

	/** The place on the map (LocationDemo: 1 + address, lat, lng). */
	void openAreaSelect() {
		startActivityForResult(new Intent(this, LocationDemo.class), 5);
	}

	/**
	 * The picker answers with result 1 and the int extras "year", "month" and "day".
	 */
	void openDatePicker() {
		Intent intent = new Intent(this, XDateByYYYYMMDD.class);
		intent.putExtra("date", date);
		startActivityForResult(intent, 6);
	}

	/** An empty slot starts picking; a filled one offers re-pick / delete / cancel. */
	void onImageSlotClick(View v, String name, int code) {
		if (name == null || name.equals("")) {
			selectImageSlot(code);
		} else {
			// Keeps only the last digit of the slot code: 11 gives slot 1 and 12 gives slot 2.
			pendingImageSlot = code % 10;
			imagePanel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The slot code travels as the "requestCode" extra, and onActivityResult passes it on to
	 * openGallery or openCamera, so onPickDone gets it back.
	 */
	void selectImageSlot(int code) {
		Intent intent = new Intent(this, AcceptActivitySelectImgType.class);
		intent.putExtra("requestCode", code);
		startActivityForResult(intent, 3);
	}

	/**
	 * Any slot other than 1 or 2 is ignored.
	 */
	void clearImageSlot(int slot) {
		if (slot == 1) {
			image1Name = "";
			resetImageView(R.id.imgs_1, R.id.img_1_del);
		} else if (slot == 2) {
			image2Name = "";
			resetImageView(R.id.imgs_2, R.id.img_2_del);
		}
	}

	void resetImageView(int imageViewId, int deleteViewId) {
		loadImageInto((ImageView) findViewById(imageViewId), "");
		findViewById(deleteViewId).setVisibility(View.GONE);
	}

	private void showSlotImage(int imageViewId, int deleteViewId, String name) {
		// Shows the ".s" file of the picked image, while submit reads the ".l" file of the same
		// base name.
		loadImageInto((ImageView) findViewById(imageViewId), name + ".s");
		findViewById(deleteViewId).setVisibility(View.VISIBLE);
	}

	/**
	 * Checks login, then the selected house (user), type, service type, content and address, in
	 * that order; the first failure shows its message and nothing is sent.
	 */
	void submit() {
		UserInfo customer = LoginSession.getCustomer(this);
		if (customer == null) {
			showMessage("请先登录");
			return;
		}
		if (user == null) {
			showSelectAssetTip();
			return;
		}
		if (type == null || type.equals("") || type.indexOf("|") >= 0) {
			showMessage("请选择类型");
			return;
		}
		if (servTypeId.equals("")) {
			showMessage("请选择服务类型");
			return;
		}
		String content = contentInput.getText().toString().trim();
		if (content.equals("")) {
			showMessage("请填写内容");
			return;
		}
		String address = spAddressInput.getText().toString().trim();
		if (address.equals("")) {
			showMessage("请填写地址");
			return;
		}
		JSONObject body = new JSONObject();
		try {
			body.put("idcustomer", customer.idcustomer);
			body.put("idhouse", user.idhouse);
			body.put("idusers", user.idusers);
			body.put("type", type);
			body.put("servclass", serviceClass);
			body.put("idtype", servTypeId);
			body.put("content", content);
			body.put("address", address);
			body.put("latitude", latitude);
			body.put("longitude", longitude);
			body.put("date", date);
			JSONArray images = new JSONArray();
			// Image files are read from external storage plus getImageDir, e.g. name "a" gives
			// <storage>/renterix/user/taskImg/a.l.
			String dir = Environment.getExternalStorageDirectory() + getImageDir();
			String[] names = { image1Name, image2Name };
			// Only filled slots are added, so "img" can hold zero, one or two entries.
			for (int i = 0; i < names.length; i++) {
				if (!names[i].equals("")) {
					JSONObject image = new JSONObject();
					image.put("name", names[i]);
					image.put("data", ImageUtils.encodeImageFile(this, dir + "/" + names[i] + ".l"));
					images.put(image);
				}
			}
			body.put("img", images);
			body.put("auth", customer.auth);
			body.put("echotext", "ECHO_TEXT_PLACEHOLDER");
		} catch (JSONException e) {
			showToast("准备请求数据出错.");
			return;
		}
		// Progress is shown before sending; request code 1 marks the answer as the submit result.
		showProgress("提交中...");
		new HttpRequestTask(this, "", false, handler, ServiceUrls.addEventUrl(this), "application/json",
				HttpRequestTask.encodeBody(body.toString()), 1, 2).send();
	}

	/**
	 * The response text is not read; the success dialog's dismiss listener decides what happens
	 * next.
	 */
	void handleSubmitResponse(String json) {
		showDialogWithDismiss("提交成功", new TaskAddExitOnDismiss(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data, such as a cancel, changes nothing.
		if (data == null) {
			return;
		}
		// The image-source screen answers 1 for the gallery and 2 for the camera, along with the
		// slot code it was given.
		if (requestCode == 3) {
			int code = data.getIntExtra("requestCode", 0);
			if (resultCode == 1) {
				openGallery(code);
			} else if (resultCode == 2) {
				openCamera(code);
			}
		} else if (requestCode == 4 && resultCode == 1) {
			String code = data.getStringExtra("code");
			typeText.setText(data.getStringExtra("desc"));
			// The same type only updates the label; a new type clears the service type and reloads
			// its list.
			if (!code.equals(type)) {
				type = code;
				servTypeId = "";
				spServTypeText.setText("");
				loadServTypes();
			}
		} else if (requestCode == 5 && resultCode == 1) {
			// Missing extras give 0; the address replaces both the location label and any typed
			// address.
			latitude = data.getDoubleExtra("lat", 0);
			longitude = data.getDoubleExtra("lng", 0);
			addressInput.setText(data.getStringExtra("address"));
			spAddressInput.setText(data.getStringExtra("address"));
		} else if (requestCode == 6 && resultCode == 1) {
			// Missing extras become 0, which setDate writes as "0-00-00".
			setDate(data.getIntExtra("year", 0), data.getIntExtra("month", 0), data.getIntExtra("day", 0));
		}
	}

	@Override
	public void onCaptureDone(int requestCode, String imageName, boolean bHaveImg) {
		onPickDone(requestCode, imageName, bHaveImg);
	}

	@Override
	public void onPickDone(int requestCode, String imageName, boolean bHaveImg) {
		// Without an image the slot keeps its old name and view; only codes 11 and 12 fill a slot.
		if (bHaveImg) {
			if (requestCode == 11) {
				image1Name = imageName;
				showSlotImage(R.id.imgs_1, R.id.img_1_del, imageName);
			} else if (requestCode == 12) {
				image2Name = imageName;
				showSlotImage(R.id.imgs_2, R.id.img_2_del, imageName);
			}
		}
	}

	@Override
	public String getImageDir() {
		return "/renterix/user/taskImg";
	}

	@Override
	public void onDestroy() {
		// Stops location updates before the activity goes away.
		if (locationClient != null) {
			locationClient.stop();
		}
		super.onDestroy();
	}
}
