/*
 * Shows a list of projects filled from a local cache and returns the one the user taps to the
 * caller. onCreate loads items from ProjectCache through showCachedProjects and triggers a header
 * refresh only when that leaves the list empty. A refresh calls requestDbs, which makes a GET with
 * HttpCall and a DBsRequestCallback. parseDbs checks the reply's State, Result and StateInfo
 * before writing its DBItem array to ProjectCache. finishWithSelection returns the tapped entry's
 * iddb and desc with result 1, or result 0 with no extras.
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

import com.torrolio.comlib.HttpCall;
import com.renterix.api.ProjectCache;
import com.renterix.api.ServiceUrls;
import com.renterix.controls.XListView;
import com.renterix.controls.XListViewListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 项目选择
 */
public class DBsActivity extends BaseActivity implements XListViewListener {

    @SuppressLint("HandlerLeak")
    Handler handler = new DBsHandler(this);
    XListView listView;
    SimpleAdapter adapter;
    ArrayList items;

    // 创建完成
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dbs);
        // 标题
        View ra_g_common_title_host = findViewById(R.id.ra_g_common_title_host);
        // 后退
        Button btnBack = (Button) ra_g_common_title_host.findViewById(R.id.ra_back);
        btnBack.setOnClickListener(new DBsFinishListener(this));
        // 标题
        TextView title = (TextView) ra_g_common_title_host.findViewById(R.id.ra_title_txt);
        title.setText("选择项目");
        // 列表
        listView = (XListView) findViewById(R.id.activity_dbs_obj);
        listView.setOnItemClickListener(new DBsItemClickListener(this));
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        // 适配器
        items = new ArrayList();
        // Rows show each entry's desc. iddb stays in the map for finishWithSelection.
        adapter = new SimpleAdapter(this, items, R.layout.dbs_item, new String[]{"desc"}, new int[]{R.id.activity_dbs_item_desc});
        listView.setAdapter(adapter);
        // 加载缓存
        showCachedProjects();
        // 查询
        if (items == null || items.size() <= 0)
            listView.triggerHeaderRefresh(0);
    }

    // 加载数据
    @Override
    public void onRefresh(XListView listView, int page, int index) {
        requestDbs();
    }

    // 加载更多
    @Override
    public void onLoadMore(XListView listView, int page, int index) {
    }

    /**
     * A position outside 0..size-1 finishes with result 0 and no extras. Item maps must hold both
     * iddb and desc, because toString is called on each.
     */
    void finishWithSelection(int position) {
        boolean select = false;
        Intent intent = new Intent();
        if (items != null && items.size() > position && position >= 0) {
            HashMap item = (HashMap) items.get(position);
            if (item != null) {
                select = true;
                intent.putExtra("iddb", item.get("iddb").toString());
                intent.putExtra("desc", item.get("desc").toString());
            }
        }
        setResult(select ? 1 : 0, intent);
        finish();
    }

    /**
     * 请求项目列表
     */
    private void requestDbs() {
        String url = ServiceUrls.getDbsUrl(this);
        // The reply goes to a DBsRequestCallback built around this activity; handler is not used
        // for this request.
        new HttpCall(this).get(url, new DBsRequestCallback(this));
        Log.w("startGetData", url);
    }

    /**
     * 解析工程项目
     *
     * @param body
     */
    final void parseDbs(String body) {
        try {
            JSONTokener jsonParser = new JSONTokener(body);
            JSONObject dbs = new JSONObject(jsonParser);
            // The DBItem array is saved only when checkResultAndShow returns true; the last
            // argument passed to it is false. A missing key throws and ends in the catch message.
            if (this.checkResultAndShow(dbs.getInt("State"), dbs.getInt("Result"), dbs.getString("StateInfo"), false)) {
                ProjectCache.saveProjectList(this, dbs.getJSONArray("DBItem"));
            }
        } catch (Exception e) {
            showMessage("缓存数据出错.");
        }
    }

    //加载
    public void showCachedProjects() {
        // Needs items and adapter from onCreate. The first notify shows the cleared list,
        // ProjectCache.loadProjects then fills items in place, and the second notify shows the
        // loaded rows.
        if (items != null && adapter != null) {
            items.clear();
            adapter.notifyDataSetChanged();
            ProjectCache.loadProjects(this, items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        if (items != null)
            items.clear();
        // Queued messages are removed before handler is set to null.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroy();
    }
}
