/*
 * Shows the logged-in customer's receiver addresses in a pull-to-refresh list and keeps a
 * per-customer copy in the local `receiveraddress` SQLite table. Pull-to-refresh posts a JSON
 * request whose reply goes to `dataHandler`. The cache readers and writers return JSON tagged with
 * `___tag` (0 for read, 1 for write) and `___error`, where an empty string means success.
 * `addressData` holds the shared `Item` array, which the row helpers index by list position.
 * Picking a row returns it to the caller with result code 1, while adding or editing opens
 * `UpdateReceiverAddressActivity` with request code 10, and a result of 1 from that screen
 * triggers a refresh.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.api.UserDatabaseHelper;
import com.renterix.controls.XListView;
import com.renterix.controls.XListViewListener;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ReceiverAddressActivity extends BaseActivity implements XListViewListener {
	XListView listView;
	LinearLayout noDataLayout;
	ReceiverAddressAdapter addressAdapter;
	View.OnClickListener editClickListener;
	/**
	 * Last address payload with an `Item` array; `returnSelectedAddress`, `openAddressEditor` and
	 * `setEmptyViewVisible` read it by list position, and the first two dereference it directly,
	 * so it must be set before they run.
	 */
	JSONObject addressData;
	/**
	 * When true, `onRefresh` ignores the pull, so only one address request is sent at a time; the
	 * constructor starts it at false.
	 */
	boolean loading;
	
	@SuppressLint("HandlerLeak")
	Handler dataHandler;

	public ReceiverAddressActivity() {
		editClickListener = new ReceiverEditClickListener(this);
		loading = false;
		dataHandler = new ReceiverAddressHandler(this);
	}

	/**
	 * Copies the seven fields of the row at `index` into a result intent with code 1. If the index
	 * is past the end, or a field is missing and `getString`/`getInt` throws, no result is set and
	 * the caller sees the default result.
	 */
	void returnSelectedAddress(int index) {
		try {
			JSONArray items = this.addressData.getJSONArray("Item");
			if (items != null && index < items.length()) {
				JSONObject row = items.getJSONObject(index);
				if (row != null) {
					Intent intent;
				    intent = new Intent();
			        intent.putExtra("idlocation",row.getString("idlocation"));
			        intent.putExtra("receiver",row.getString("receiver"));
			        intent.putExtra("destination",row.getString("destination"));
			        intent.putExtra("telcode",row.getString("telcode"));
			        intent.putExtra("mailto",row.getString("mailto"));
			        intent.putExtra("notes",row.getString("notes"));
			        intent.putExtra("often",row.getInt("often"));
			        setResult(1, intent);
				}
			}
		} catch (JSONException e) {
			
		}
		// Placed outside the try so the screen closes even when the row lookup fails.
		finish();
	}

	/**
	 * Only the tag "edit" pre-fills the editor from the row at `position`; any other tag opens an
	 * empty editor. Request code 10 is what `onActivityResult` waits for. For "edit" with a bad
	 * position or a missing field, no editor opens at all.
	 */
	void openAddressEditor(int position, String tag) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(this, UpdateReceiverAddressActivity.class);
        intent.putExtra("tag", tag);
        if("edit".equals(tag)){
        	try {
				JSONArray items= this.addressData.getJSONArray("Item");
				if(items != null && position < items.length()){
					JSONObject row = items.getJSONObject(position);
					if(row != null){
				        intent.putExtra("idlocation",row.getString("idlocation"));
				        intent.putExtra("receiver",row.getString("receiver"));
				        intent.putExtra("destination",row.getString("destination"));
				        intent.putExtra("telcode",row.getString("telcode"));
				        intent.putExtra("mailto",row.getString("mailto"));
				        intent.putExtra("notes",row.getString("notes"));
				        intent.putExtra("often",row.getInt("often"));
				        startActivityForResult(intent,10);//10:修改页面返回
					}
				}
			} catch (JSONException e) {
			}
        }else{
        	startActivityForResult(intent,10);//10:修改页面返回
        }
	}

	private void loadAddresses() {
		UserInfo user =  LoginSession.getCustomer(this);
		if(user != null){
			// Passing true always hides the no-data view while the request is in flight.
			setEmptyViewVisible(true);
			JSONObject data = new JSONObject();
			try {
				data.put("idcustomer", user.idcustomer);
				data.put("auth", user.auth);
				data.put("echotext", "ECHO_TEXT_PLACEHOLDER");
			} catch (Exception ee) {
				// Building the request failed, so the header spinner is stopped and the local
				// cache is read instead.
				setEmptyViewVisible(false);
				listView.stopHeaderRefresh();
				showToast("准备请求数据出错.");
				loadCachedAddresses();
				return;
			}
			
			String url = ServiceUrls.receiverAddressUrl(this);
		    new HttpRequestTask(this, "", false,  
		    		           dataHandler,url,"application/json",
		    		           HttpRequestTask.encodeBody(data.toString()),
		    		           1,
		    		           2).send();
		    Log.w("startGetData-url", url);
		}else{
			// Without a logged-in customer no request is made, and the no-data view shows if there
			// is nothing loaded.
			listView.stopHeaderRefresh();
			setEmptyViewVisible(false);
			showToast("请先登录.");
		}
	}
	
	/**
	 * Passing true always hides the view. Passing false shows it only when `addressData` is null
	 * or its `Item` array is empty; for example, 0 items shows it and 3 items hides it. A missing
	 * `Item` key throws, and the visibility is left as it was.
	 */
	void setEmptyViewVisible(boolean showClickTip){
		LinearLayout all = this.noDataLayout;
		if (all == null) {
			return;
		}
		try {
			if(!showClickTip && (this.addressData == null || this.addressData.getJSONArray("Item").length() <= 0)){
				all.setVisibility(View.VISIBLE);
			}else{
				all.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
		}
	}
	
	/**
	 * Rows are sorted by `often` descending, then `idlocation` descending, so a row with often=1
	 * comes before any row with often=0. The result has the shape {"Item":[...], "___tag":0,
	 * "___error":msg}. When no customer is logged in, there is no `Item` key and msg reads "please
	 * log in". A failure partway through keeps the rows read so far.
	 */
	final JSONObject loadCachedAddresses(){
		String msg = "";
		UserInfo userInfo =  LoginSession.getCustomer(this);
		JSONObject data = new JSONObject();
		if(userInfo != null){
			UserDatabaseHelper helper = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				JSONArray items = new JSONArray();
				data.put("Item", items);
				//查询缓存
				helper = new UserDatabaseHelper(this);
				db = helper.getReadableDatabase();
				cursor = db.rawQuery("select * from receiveraddress  where idcustomer = ? " +
						" order by often desc,idlocation desc",
						new String[] { userInfo.idcustomer});
				JSONObject item;
				while (cursor.moveToNext()) {
					item = new JSONObject();
					item.put("idlocation", cursor.getString(cursor.getColumnIndex("idlocation")));
					item.put("receiver", cursor.getString(cursor.getColumnIndex("receiver")));
					item.put("destination", cursor.getString(cursor.getColumnIndex("destination")));
					item.put("telcode", cursor.getString(cursor.getColumnIndex("telcode")));
					item.put("mailto", cursor.getString(cursor.getColumnIndex("mailto")));
					item.put("notes", cursor.getString(cursor.getColumnIndex("notes")));
					item.put("often", cursor.getInt(cursor.getColumnIndex("often")));
					items.put(item);
				}
			}
			catch (Exception e) {
				msg = "加载缓存数据出错";
			} finally {
				// Cursor, database and helper are closed in that order, each in its own try, so a
				// failing close never skips the ones after it.
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception e) {
					}
				}
				if (db != null) {
					try {
						db.close();
					} catch (Exception e) {
					}
				}
				if (helper != null) {
					try {
						helper.close();
					} catch (Exception e) {
					}
				}
			}
		}else{
			msg = "请先登录";
		}
		try {
			data.put("___tag", 0);
			//0:读取缓存,1:写入缓存
			data.put("___error", msg);
		} catch (Exception e) {
		}
		return data;
	}
	
	/**
	 * Deletes every cached row of the customer before parsing `dataStr`, so a payload that fails
	 * to parse leaves that customer with an empty cache. The parsed reply is returned with
	 * `___tag` 1. With no logged-in customer nothing is written, and `___error` stays empty.
	 */
	final JSONObject saveAddressCache(String dataStr) {
		String msg = "";
		UserInfo userInfo =  LoginSession.getCustomer(this);
		JSONObject result = new JSONObject();
		if(userInfo != null){
			UserDatabaseHelper helper = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				helper = new UserDatabaseHelper(this);
				db = helper.getWritableDatabase();
				try{
					db.delete("receiveraddress", "idcustomer = ?", new String[]{userInfo.idcustomer});
				}catch(Exception cle){
					
				}
				JSONTokener tokenerMax = new JSONTokener(dataStr);
				result = new JSONObject(tokenerMax);
				JSONArray items = result.getJSONArray("Item");
				JSONObject item;
				if (items != null && items.length() > 0) {
					int size = items.length();
					for (int i = 0; i < size; i++) {
						// `opt` yields null for a missing slot, which is skipped. A non-object
						// entry throws `ClassCastException`, which ends the loop through the outer
						// catch.
						item = (JSONObject) items.opt(i);
						if (item == null) {
							continue;
						}
						ContentValues values = new ContentValues();
						String keyIdlocation = item.getString("idlocation");
						int count = 0;
						values.put("idcustomer", userInfo.idcustomer);
						values.put("idlocation", keyIdlocation);
						values.put("receiver", item.getString("receiver"));
						values.put("destination", item.getString("destination"));		
						values.put("telcode", item.getString("telcode"));
						values.put("mailto", item.getString("mailto"));
						values.put("notes", item.getString("notes"));
						values.put("often", item.getInt("often"));
						// Because the delete already ran, a match here only happens when the same
						// `idlocation` appears twice in one payload. For example, two items with
						// id "7" produce one insert and then one update, so the later item wins.
						cursor = db.rawQuery("select idcustomer from receiveraddress where idcustomer = ?" +
								" and idlocation = ?",
								new String[] { userInfo.idcustomer , keyIdlocation});
						count = cursor.getCount();
						if (cursor != null) {
							try {
								cursor.close();
								cursor = null;
							} catch (Exception ee) {
							}
						}
						if (count > 0) {
							// The key columns are dropped so that only the data columns are
							// rewritten.
							values.remove("idcustomer");
							values.remove("idlocation");
							db.update("receiveraddress", values,
									"idcustomer = ? and idlocation = ? ",
									new String[] { userInfo.idcustomer,keyIdlocation });
						} else {
							db.insert("receiveraddress", "", values);
						}
					}
				}
			} catch (Exception e) {
				msg = "写入缓存数据出错.";
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception ee) {
					}
				}
				if (db != null) {
					try {
						db.close();
					} catch (Exception ee) {
					}
				}
				if (helper != null) {
					try {
						helper.close();
					} catch (Exception ee) {
					}
				}
			}
		}
		try {
			result.put("___tag", 1);//0:读取缓存,1:写入缓存
			result.put("___error", msg);
		} catch (Exception e) {
		}
		return result;
	}
	
	@Override
	public void onRefresh(XListView view,int page,int index) {
		if (!this.loading) {
			loadAddresses();
		}
		
	}
	@Override
	public void onLoadMore(XListView view,int page,int index) {
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// A result of 1 from the editor (request 10) reloads the list through the header refresh.
    	super.onActivityResult(requestCode, resultCode, data);
    	//修改页面返回
    	if (requestCode == 10 && resultCode == 1 && this.listView != null){
    		this.listView.triggerHeaderRefresh(0);
    	}
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_receiver_address_list);
		
		View titleHost = this.findViewById(R.id.ra_g_common_title_host);
		
		Button btnBack = (Button) titleHost.findViewById(R.id.ra_back);
		
		TextView btnText = (TextView) this.findViewById(R.id.ra_title_txt);
		btnText.setText("收货地址");
		btnBack.setOnClickListener(new ReceiverCloseClickListener(this));
		this.noDataLayout = (LinearLayout) findViewById(R.id.nodata_host);
		this.noDataLayout.setOnClickListener(new ReceiverRefreshClickListener(this));
		
		this.addressAdapter = new ReceiverAddressAdapter(this, this);
		this.listView = (XListView) findViewById(R.id.address_list);
		this.listView.setXListViewListener(this);
		// Only pull-down refresh is used, which is why `onLoadMore` does nothing.
		this.listView.setPullLoadEnable(false);
		this.listView.setAdapter(addressAdapter);

		new ReceiverLoadTask(this).execute(Integer.valueOf(0));
		btnText = (TextView) this.findViewById(R.id.ra_submit);
		btnText.setText("新增");
		btnText.setVisibility(View.VISIBLE);
		btnText.setOnClickListener(new ReceiverAddClickListener(this));
		listView.setOnItemClickListener(new ReceiverItemClickListener(this));
	}
}
