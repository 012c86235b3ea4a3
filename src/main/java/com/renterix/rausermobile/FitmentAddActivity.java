/*
 * Collects a renovation application and sends it together with images named in the inherited
 * imagePairs. The qualification is picked from a list fetched from the server. requestQualifyList
 * sends the fetch, parseQualifyList turns the reply into name/code maps and opens
 * showQualifyDialog, and the dialog's item listener is handed the dialog itself. submit validates
 * the fields in order, encodes matching image files and posts one JSON body, and onSubmitResult
 * handles the reply. Form values and the qualification survive recreation through the
 * instance-state bundle, stored under the same key names the JSON uses.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.data.CustomerInfo;
import com.renterix.util.HttpRequestTask;
import com.renterix.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Renovation application form with attached images. bindFormViews binds the form,
 * requestQualifyList requests the qualification list, parseQualifyList parses it, showQualifyDialog shows
 * the picker, and submit submits.
 */
public class FitmentAddActivity extends BaseMultiSelectImgs {

	/**
	 * Must be non-empty before submit will send; saved under "idqualify".
	 */
	String qualifyId;    // 资质Id
	String qualifyName;  // 资质名称
	TextView qualifyText; // 资质选择
	
	EditText contentEdit;// 内容
	EditText companyEdit;// 装修公司
	EditText addressEdit;// 公司地址
	TextView startDateText; // 开始日期
	TextView endDateText;   // 结束日期
	
	/**
	 * Raw list of maps keyed "name" and "code"; only "name" is shown in the dialog. Stays null
	 * until a parse succeeds.
	 */
	ArrayList qualifyItems;   // 资质信息列表
	
	@SuppressLint("HandlerLeak")
	Handler handler = new FitmentAddResultHandler(this);
	
	void bindFormViews(){
		qualifyText = (TextView)this.findViewById(R.id.ra_qualify);		// 获取并点击事件
		qualifyText.setOnClickListener(new FitmentAddQualifyClickListener(this));
		contentEdit = (EditText)findViewById(R.id.ra_content);
		companyEdit = (EditText)findViewById(R.id.ra_company);
		addressEdit = (EditText)findViewById(R.id.ra_address);
		startDateText = (TextView)this.findViewById(R.id.ra_stdate);
		endDateText = (TextView)this.findViewById(R.id.ra_endate);
	}

	@Override
	public LinearLayout getLayout() {
		return (LinearLayout)findViewById(R.id.activity_fitment_add_imghost);
	}

	@Override
	public String getImageDir() {
		// Relative to the external storage root. submit reads images from here.
		return "/renterix/user/fitmentImg";
	}
	
	// 解析资质列表并显示选择框
	public void parseQualifyList(String jsonStr){
		// Expects State, Result and StateInfo at the top level; Item is read only when
		// checkResultAndShow returns true.
		try{
			JSONTokener jsonTokener = new JSONTokener(jsonStr);
			JSONObject jsonObject = new JSONObject(jsonTokener);
			int State = jsonObject.getInt("State");
			int Result = jsonObject.getInt("Result");
			String StateInfo = jsonObject.getString("StateInfo"); // 提示信息
			if(checkResultAndShow(State,Result,StateInfo,false)){
				JSONArray item = jsonObject.getJSONArray("Item");
				if(item == null){
					return;
				}
				// Each parse replaces the whole list. For example, Item [{"name":"A","code":"01"}]
				// yields one map, shown in the dialog as "A".
				qualifyItems = new ArrayList();
				for (int i = 0; i < item.length(); i++) {
					// Null entries are skipped. An entry that is not an object, or lacks name or
					// code, throws and lands in the catch, which shows the load error and opens no
					// dialog.
					JSONObject entry = (JSONObject) item.opt(i);
					if (entry == null)
						continue;
					String name = entry.getString("name");
					String code = entry.getString("code");
					Map<String, Object> m = new HashMap<String, Object>();
					m.put("name", name);							
					m.put("code", code);					
					qualifyItems.add(m);
				}
				showQualifyDialog();
			}
		}catch(Exception e){
			showMessage("加载数据出错");
			return;
		}
	}
	
	// 提交结果
	public void onSubmitResult(String jsonStr){
		try{
			JSONTokener jsonTokener = new JSONTokener(jsonStr);
			JSONObject jsonObject = new JSONObject(jsonTokener);
			int State = jsonObject.getInt("State");
			int Result = jsonObject.getInt("Result");
			String StateInfo = jsonObject.getString("StateInfo"); // 提示信息
			// Success opens a dialog with FitmentAddDismissListener; any parse failure reports the
			// submit as failed.
			if(checkResultAndShow(State,Result,StateInfo,false)){
				showDialogWithDismiss("提交成功.",new FitmentAddDismissListener(this));
			}
		}catch(Exception e){
			showMessage("提交失败.");
			return;
		}		
	}
	
	// 请求资质列表
	public void requestQualifyList(){
		showProgress("加载数据...");
		String szUrl = ServiceUrls.fitQualifyUrl(this);
		// Sends no content type and no body, and passes 0 and 1 where submit passes 1 and 2.
		HttpRequestTask server = new HttpRequestTask(
				this, null, false, handler , szUrl, null, null, 
				0, 1);
		server.send();
		Log.w("getdbs",szUrl);
	}
	
	// 显示资质选择框
	public void showQualifyDialog(){
		// 显示数据选择页面
		AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(this).create();
		// show() comes first because an AlertDialog sets up its own content when shown; the list
		// layout set afterwards replaces it.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.activity_dialog_list);
		
		// 设置资质选择列表
		ListView listView = (ListView)window.findViewById(R.id.ra_dialog_list);
		listView.setOnItemClickListener(new FitmentAddItemSelectListener(this,alertDialog));
		// Relies on qualifyItems having been filled by parseQualifyList.
		SimpleAdapter listAdapter = new SimpleAdapter(this,qualifyItems,
				R.layout.dialog_item,new String[]{"name"},new int[]{R.id.ra_item_content});
		listView.setAdapter(listAdapter);		
	}
	
	// 提交装修申请
	public void submit(){
		// Checks run in form order and stop at the first failure, so only one message shows.
		CustomerInfo customer = LoginSession.getSelectedUser(this); 
		if(customer == null){
			showMessage("请先登录");
			return;
		}
		if(qualifyId == null || qualifyId.equals("")){
			showMessage("请选择装修资质");
			return;
		}
		String content = contentEdit.getText().toString(); 
		if(content == null || content.equals("")){
			showMessage("请填写申请内容");
			contentEdit.requestFocus();
			return;
		}
		
		String company = companyEdit.getText().toString(); 
		if(company == null || company.equals("")){
			showMessage("请填写装修公司");
			companyEdit.requestFocus();
			return;
		}
		String address = addressEdit.getText().toString(); 
		if(address == null || address.equals("")){
			showMessage("请填写装修公司地址");
			addressEdit.requestFocus();
			return;
		}
		
		// The dates are TextViews, so no focus is moved when one is empty.
		String startDate = startDateText.getText().toString(); 
		if(startDate == null || startDate.equals("")){
			showMessage("请填写装修开始日期");
			return;
		}
		
		String endDate = endDateText.getText().toString(); 
		if(endDate == null || endDate.equals("")){
			showMessage("请填写装修截至日期");
			return;
		}
		
		// When external storage is not mounted, the image loop is skipped and the request still
		// goes out with an empty fitmentImg array.
		JSONObject jsonobj=new JSONObject();
		JSONArray jsonarr=new JSONArray();
		// 取图片加入到压缩数据中..
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))  {
			// 获取图片目录
			String sdcardDir = Environment.getExternalStorageDirectory()+getImageDir();
			if(imagePairs !=null && imagePairs.size() > 0){
				// sn counts only images actually added, so the names have no gaps. If the second
				// of three files is missing, the other two go out as img1.jpg and img2.jpg.
				int sn = 1;
				for(int i=0;i<imagePairs.size();i++){
					// Each imagePairs entry is a String array of image base names; null, empty and
					// blank entries are skipped.
					String[] ps = (String[])imagePairs.get(i);
					if(ps == null || ps.length <= 0)continue;
					for(int j=0;j<ps.length;j++){
						String imgName = ps[j];
						if(imgName == null || imgName.equals(""))continue;
						// For example, name "x" becomes <storage
						// root>/renterix/user/fitmentImg/x_s.jpg.r.
						imgName = sdcardDir + "/"+ imgName + "_s.jpg.r";
						File tmp = new File(imgName);
						if(tmp.exists()){
							String imgStr = ImageUtils.encodeImageFile(this,imgName);
							// A file that encodes to nothing is dropped without a message, whereas
							// a JSON error aborts the whole submit.
							if(imgStr == null || imgStr.equals(""))continue;
							JSONObject jb = new JSONObject();
							try {
								jb.put("name", "img"+sn+".jpg");
								jb.put("data", imgStr);
								jsonarr.put(jb);
							} catch (JSONException e) {
								showMessage("压缩图片出错");
								return;
							}
							sn++;
						}
					}
				}
			}
		}
		try {
			jsonobj.put("fitmentImg", jsonarr);
			jsonobj.put("idhouse",customer.idhouse);
			jsonobj.put("idusers",customer.idusers);
			// idapply is always sent as the fixed text "----".
			jsonobj.put("idapply","----");
			jsonobj.put("qualify",qualifyId);
			jsonobj.put("context",content);
			jsonobj.put("stdate",startDate);
			jsonobj.put("builder",company);
			jsonobj.put("endate",endDate);
			jsonobj.put("address",address);
			jsonobj.put("auth",LoginSession.getAuth(this));
			jsonobj.put("echotext","ECHO_TEXT_PLACEHOLDER");
		} catch (JSONException e) {
			showMessage("提交数据出错");
			return;
		}
		showProgress("提交中..."); 
		String szUrl = ServiceUrls.fitmentUpdateUrl(this);
		HttpRequestTask server = new HttpRequestTask(
				this, "装修申请", true, handler , szUrl, "application/json", 
				HttpRequestTask.encodeBody(jsonobj.toString()), 
				1, 2);
		server.send();
		Log.w("FitmentAddActivity",szUrl);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fitment_add);

		// 返回按钮
		View v = findViewById(R.id.ra_title);
		Button finishTitle = (Button)v.findViewById(R.id.ra_back);
		finishTitle.setOnClickListener(new FitmentAddFinishListener(this));
		TextView titleTxt = (TextView)v.findViewById(R.id.ra_title_txt);
		titleTxt.setText("装修申请");
		Button menu = (Button)v.findViewById(R.id.ra_submit);
		menu.setVisibility(View.VISIBLE);
		menu.setOnClickListener(new FitmentAddSubmitListener(this));
		// refreshImageSlots runs before the form views are bound by bindFormViews.
		this.refreshImageSlots();		
		bindFormViews();
	}
	
	// 恢复实现函数
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The views are looked up again first so the setText calls below have targets; the keys
		// match those written in onSaveInstanceState.
		if (savedInstanceState != null) {
			// 重新获取控件
			bindFormViews();
			qualifyId = savedInstanceState.getString("idqualify");
			qualifyName = savedInstanceState.getString("qualify");
			
			qualifyText.setText(qualifyName);
			contentEdit.setText(savedInstanceState.getString("context"));
			companyEdit.setText(savedInstanceState.getString("builder"));
			addressEdit.setText(savedInstanceState.getString("address"));
			startDateText.setText(savedInstanceState.getString("stdate"));
			endDateText.setText(savedInstanceState.getString("endate"));			
		}
	}
	
	// 保持现场函数
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// 保存当前图片
		savedInstanceState.putString("curCamaraImgName", currentImageName);
		// The qualification name is saved along with its id so that restore can show the chosen
		// name again.
		savedInstanceState.putString("idqualify", qualifyId);
		savedInstanceState.putString("qualify", qualifyName);
		// These views are bound in onCreate, which runs before any state is saved.
		String context = contentEdit.getText().toString();
		String builder = companyEdit.getText().toString();
		String address = addressEdit.getText().toString();
		
		String stdate = startDateText.getText().toString();
		String endate = endDateText.getText().toString();
		
		savedInstanceState.putString("context", context);
		savedInstanceState.putString("builder", builder);
		savedInstanceState.putString("address", address);
		savedInstanceState.putString("stdate", stdate);
		savedInstanceState.putString("endate", endate);

	}	
	
}
