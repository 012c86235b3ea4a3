/*
 * Lists the areas for the connkey passed in the intent and returns the one the user taps. onCreate
 * binds a SimpleAdapter to the areas list, showing each entry's areaname, and triggers a header
 * refresh. onRefresh calls requestAreas, a GET to the areas service whose reply goes to handler.
 * parseAreas refills areas in place, and returnSelection sends the chosen idarea and areaname back
 * with result code 1.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renterix.api.ServiceUrls;
import com.renterix.controls.XListView;
import com.renterix.controls.XListViewListener;
import com.renterix.util.HttpRequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AreasActivity extends BaseActivity implements XListViewListener {
	//布局
	XListView listView;
	//适配器
	SimpleAdapter adapter;
	//小区数据
	ArrayList areas;
	//传来的连接名
	String connkey;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new AreasHandler(this);
		
	void returnSelection(int pos) {
		Intent data = new Intent();
		// An out-of-range position still finishes with result 1, but with no extras, so the caller
		// then gets no idarea.
		if(areas != null && areas.size() > pos && pos >= 0) {
			HashMap map = (HashMap)areas.get(pos);
			if(map != null) {
				String data1 = (String)map.get("idarea");
				data.putExtra("idarea", data1);
				data1 = (String)map.get("areaname");
				data.putExtra("areaname", data1);
			}
		}
		setResult(1, data);
		finish();
	}
	
	private void requestAreas() {
		String url = ServiceUrls.areasUrl(this, connkey);
		HttpRequestTask task = new HttpRequestTask(this, "", false, handler, url, null, null, 0, 1);
		task.send();
		Log.w("startGetData", url);
	}
	
	final void parseAreas(String message) {
		//检查返回值验证
		if(message == null || message.equals(""))
			return;
		//获取
		if(areas != null) {
			// The list is cleared rather than replaced because the adapter holds this same
			// ArrayList.
			areas.clear();
		}
		try {
			JSONTokener jsonParser1 = new JSONTokener(message);
			JSONObject jo = new JSONObject(jsonParser1);
			//数据定制
			JSONArray areaArray = jo.getJSONArray("AreaItem");
			if(areaArray != null && areaArray.length() > 0) {
				String data1, data2;
				JSONObject areaJo;
				//逐条读取
				for(int i=0;i<areaArray.length();i++) {
					areaJo = areaArray.getJSONObject(i);
					if(areaJo != null) {
						data1 = areaJo.getString("areaname");
						data2 = areaJo.getString("idarea");
						//校验
						if(!data1.equals("") && !data2.equals("")) {
							Map map = new HashMap();
							map.put("areaname", data1);
							map.put("idarea", data2);
							areas.add(map);					
						}//校验
					}//each
				}//for
			}
		}
		catch(Exception ex) {
			showMessage("缓存数据出错.");
		}
		//赋值
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}//parseAreas

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_areas);
        //header
        View header = findViewById(R.id.ra_g_common_title_host);
        //返回
        Button cancelButton = (Button)header.findViewById(R.id.ra_back);
        cancelButton.setOnClickListener(new AreasCloseListener(this));
        ((TextView)header.findViewById(R.id.ra_title_txt)).setText("选择小区");
        //initilize
        connkey = getIntent().getStringExtra("connkey");
        // areas must exist before the adapter is built on it and before any reply reaches
        // parseAreas.
        areas = new ArrayList();
        listView = (XListView)findViewById(R.id.ra_list_obj);
        adapter = new SimpleAdapter(this, areas, R.layout.dbs_item,
        		new String[]{"areaname"}, new int[]{R.id.activity_dbs_item_desc});
        listView.setAdapter(adapter);
        //下拉刷新
        listView.setPullLoadEnable(false);
        // With load-more disabled, onLoadMore stays empty and only pull-to-refresh reloads the
        // list, each time requesting the full list again.
        listView.setXListViewListener(this);
        listView.triggerHeaderRefresh(0);
        listView.setOnItemClickListener(new AreasItemClickListener(this));
    }
	//刷新
	@Override
	public void onRefresh(XListView view, int page, int index) {
		requestAreas();
	}
	//加载更多
	@Override
	public void onLoadMore(XListView view, int page, int index) {
	}
}
