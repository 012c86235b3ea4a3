/*
 * Shows a paged list of survey titles for the current customer, read from a local SQLite table
 * `surveytitle` and refreshed from the server. `loadFromServer` sends a request with `handler`
 * attached. `parseAndCache` turns a response text into inserts or updates keyed by connkey and
 * su_issueid, then reloads the list from the first page. Loading more appends the next 20 cached
 * rows to `items`, which is the list the `SimpleAdapter` displays, so each change is followed by
 * `notifyDataSetChanged`. Tapping a row opens `SurveyQuestionActivity` for that survey.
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
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.api.UserDatabaseHelper;
import com.renterix.controls.XListView;
import com.renterix.controls.XListViewListener;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SurveyActivity extends BaseActivity implements XListViewListener {
	UserInfo userInfo = null;
	
	/**
	 * Rows shown by the adapter, one map per survey with keys su_issueid, su_title and
	 * su_descripe, kept in the descending su_issueid order of the query.
	 */
	ArrayList items = null;	
	SimpleAdapter adapter = null;	
	@SuppressLint("HandlerLeak")
	Handler handler = new SurveyHandler(this);
	
	TextView subTitleView = null;
	XListView listView = null;
	/**
	 * Empty-state view, shown only when no load is running and `items` is empty.
	 */
	LinearLayout noDataLayout=null;
	
	/**
	 * Subtitle shows the selected user's name with its connkey, or a placeholder text when no user
	 * is set.
	 */
	private void loadUser() {
		if (this.user!=null){
			subTitleView.setText(this.user.username+"("+this.user.connkey+")");
	    }else{
	    	subTitleView.setText("未选择资产..");
	    }
	}
	/**
	 * `pos` indexes `items` directly. The row's three fields and the customer's connkey are passed
	 * to the question screen, started with request code 1.
	 */
	void openQuestion(int pos) {
		if (items != null) {
			Map questionTitle = (Map) this.items.get(pos);
			if (questionTitle != null) {
				String title = "" + questionTitle.get("su_title");
				String issueid = "" + questionTitle.get("su_issueid");
				String descripe = "" + questionTitle.get("su_descripe");
			
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setClass(this, SurveyQuestionActivity.class);
				
				intent.putExtra("connkey", userInfo.connkey);
				intent.putExtra("su_title", title);
				intent.putExtra("su_issueid", issueid);
				intent.putExtra("su_descripe", descripe);				
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intent, 1);
			}
		}
	}
	
	/**
	 * Reads up to 20 cached rows for the customer's connkey and appends them to `items`. Nothing
	 * is cleared here, so callers that want a fresh list must clear `items` first.
	 */
	private void loadCachedData(int skip) {
		if ((items == null) || (adapter == null))
			return;

		// only a zero argument continues after the loaded rows; any other value reloads from the start
		if (skip == 0) {
			if (items.size() > 0) {
				skip = items.size();
			}
		} else {
			skip = 0;
		}
		
		Cursor cursor = null;
		SQLiteDatabase db = null;
		UserDatabaseHelper helper = null;
		try {
			helper = new UserDatabaseHelper(this);
			db = helper.getReadableDatabase();

			// SQLite LIMIT takes offset then count: with 40 rows already loaded and a zero
			// argument, skip becomes 40 and rows 41 to 60 are read.
			cursor = db.rawQuery("select * from surveytitle  where connkey = ?  order by su_issueid desc limit "	+ skip + ",20", new String[] { userInfo.connkey });
			 
			// A page with rows keeps the load-more footer visible. A page with no rows hides it,
			// so the end of the cache stops further paging.
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					HashMap map = new HashMap();
					map.put("su_issueid", cursor.getString(cursor.getColumnIndex("su_issueid")));
					map.put("su_title", cursor.getString(cursor.getColumnIndex("su_title")));			
					map.put("su_descripe", cursor.getString(cursor.getColumnIndex("su_descripe")));
					items.add(map);
				}
				listView.showFooter();
			}else{
				listView.hideFooter();
			}
		} catch (Exception ex) {
			showMessage("加载缓存数据出错");
		}
		
		// Cleanup runs after the catch, so the cursor, database and helper are closed whether or
		// not the query failed.
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception ex) {
			}
		}

		if (db != null) {
			try {
				db.close();
			} catch (Exception ex) {
			}
		}

		if (helper != null) {
			try {
				helper.close();
			} catch (Exception ex) {
			}
		}
		
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		// Passing false lets the empty-state view appear when nothing was loaded.
		setNoDataVisible(false);		
	}
	
	/**
	 * `isBusy` true always hides the empty-state view, so it is not shown while a load is still
	 * running.
	 */
	void setNoDataVisible(boolean isBusy){
		if(noDataLayout!=null){
			if(!isBusy&&items.size()<=0){
				noDataLayout.setVisibility(View.VISIBLE);
			}else{
				noDataLayout.setVisibility(View.GONE);			
			}
		}
	}
	
	private void loadFromServer() {
		setNoDataVisible(true);
		String url= ServiceUrls.getSurveyTitleUrl(this);
		new HttpRequestTask(this,"", false,	handler, url, null, null, 0, 1).send();
		Log.w("startGetData", url);
	}
		
	/**
	 * Inserts or updates one cache row per JSON entry in the "TitleItem" array, then reloads the
	 * visible list. A parse or database error shows a message, but resources are still closed and
	 * the list is still reloaded from the cache.
	 */
	final void parseAndCache(String responseText) {
		SQLiteDatabase db = null;
		UserDatabaseHelper helper = null;
		JSONArray itemArray = null;
		Cursor cursor = null;
		try {
			JSONTokener tokener = new JSONTokener(responseText);
			if (tokener != null) {
				JSONObject jsonObject = new JSONObject(tokener);
				if(jsonObject!=null){
					itemArray = jsonObject.getJSONArray("TitleItem");
					}
			}
			
			if (itemArray != null) {
				helper = new UserDatabaseHelper(this);
				db = helper.getWritableDatabase();

				String issueid = "";
				String title = "";
				String descripe = "";
								
				int len = itemArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject keyItem = (JSONObject) itemArray.opt(i);
					if (keyItem != null) {

						issueid = keyItem.getString("su_issueid");
						title = keyItem.getString("su_title");
						// Entries without an issue id or title are skipped and never reach the
						// cache.
						if ((issueid == null) || issueid.equals("")||(title==null)||title.equals("")) {
							continue;
						}
						ContentValues cv = new ContentValues();
						cv.put("connkey", userInfo.connkey);
						cv.put("su_issueid", issueid);
						cv.put("su_title", title);			
						descripe = keyItem.getString("su_descripe");
						cv.put("su_descripe", descripe);
						
						cursor = db.rawQuery("select su_issueid from surveytitle where connkey = ? and su_issueid=?",new String[] { userInfo.connkey, issueid });
						// The count is read before the cursor is closed. The cursor is closed
						// inside the loop so that at most one is open at a time.
						int count = cursor.getCount();
						if (cursor != null) {
							try {
								cursor.close();
								cursor = null;
							} catch (Exception ex) {
							}
						}
						if (count > 0) {
							// The key columns are taken out of the update values because they
							// already select the row in the where clause; only title and
							// description change.
							cv.remove("connkey");
							cv.remove("su_issueid");
							db.update("surveytitle", cv,"connkey = ? and su_issueid=?", new String[] {	userInfo.connkey, issueid });
						} else {
							db.insert("surveytitle", "", cv);
						}
					}
				}
			}
		} catch (Exception ex) {
			showMessage("写入缓存数据出错.");
		}

		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception ex) {
			}
		}

		if (db != null) {
			try {
				db.close();
			} catch (Exception ex) {
			}
		}

		if (helper != null) {
			try {
				helper.close();
			} catch (Exception ex) {
			}
		}
		// Passes the old row count as skip: for example 20 loaded rows gives skip 20, which is
		// non-zero, so `loadCachedData` resets to offset 0 and refills the cleared list with the
		// first page.
		int skip=0;
		if (items != null) {
			skip=items.size();
			items.clear();
		}
		loadCachedData(skip);
	}
	
	
@Override
public void onRefresh(XListView view, int page, int index) {	
	loadFromServer();
}

@Override
public void onLoadMore(XListView view, int page, int index) {
	// Hides the empty-state view while the next cached page is appended, then ends the footer's
	// loading state.
	setNoDataVisible(true);
	loadCachedData(0);
	view.stopFooterLoad();	
}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent returnData) {
		super.onActivityResult(requestCode, resultCode, returnData);

		// For this request code the subtitle is refreshed; a result code of 1 also empties the
		// list and starts a header refresh.
		if (requestCode == 22226666) {
			loadUser();
			if(resultCode==1){
				if (items != null && adapter != null) {
					items.clear();
					adapter.notifyDataSetChanged();
				}
				listView.triggerHeaderRefresh(0);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_decision);

		userInfo = LoginSession.getCustomer(this);

		listView = (XListView) this.findViewById(R.id.decision_list);
		noDataLayout=(LinearLayout)this.findViewById(R.id.decision_nodata_host);
		listView.setOnItemClickListener(new SurveyItemClick(this));
		
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		
		// `items` and `adapter` must exist before `loadCachedData`, which returns early while
		// either is null.
		items = new ArrayList();
		adapter = new SimpleAdapter(this, items, R.layout.decision_item, new String[]{"su_title", "su_issueid", "su_descripe"}, 
				new int[] { 
				R.id.activity_decision_item_dt_title,
				R.id.activity_decision_item_dt_issue, 
				R.id.activity_decision_item_dt_descripe});

		listView.setAdapter(adapter);
		
		loadCachedData(0);		
		// An empty cache starts a header refresh right away instead of showing an empty list.
		if (items.size()<=0) {
			listView.triggerHeaderRefresh(0);
		}
		
		View headerHost = this.findViewById(R.id.ra_g_common_title_host);
		Button btnClose = (Button) headerHost.findViewById(R.id.ra_back);
		btnClose.setOnClickListener(new SurveyCloseClick(this));

		// 设置标题
		TextView tvTitle = (TextView) headerHost.findViewById(R.id.ra_title_txt);
		tvTitle.setText("调查");

		subTitleView = (TextView) headerHost.findViewById(R.id.ra_title_sub_txt);
		subTitleView.setVisibility(View.GONE);
		

		// The more button is only shown when the session holds more than one user.
		int userCount = LoginSession.getUserCount(this);
		if (userCount > 1) {
			Button btnMore = (Button) headerHost.findViewById(R.id.ra_more);
			btnMore.setVisibility(View.VISIBLE);
			btnMore.setOnClickListener(new SurveyMoreClick(this));
		}
	}
}
