/*
 * Shows a pull-to-refresh list of classes fetched from the server and returns the one the user
 * taps to the caller. onCreate builds a SimpleAdapter over the shared items list. Because items
 * always starts empty, onCreate always triggers a header refresh, which reaches requestClasses
 * through onRefresh. requestClasses posts the logged-in customer's auth to the market class URL
 * and passes handler as the reply target. parseClasses turns a JSON body into maps keyed classify
 * and idclass in items, and finishWithSelection hands the chosen entry back with result code 1, or
 * returns result 0 with no extras.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.SimpleAdapter;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.controls.XListView;
import com.renterix.controls.XListViewListener;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 选择分类
 */
public class ChoiseClassActivity extends BaseActivity implements XListViewListener {

    /**
     * Reply target given to HttpRequestTask. onDestroy removes its queued messages and sets it to
     * null.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new ChoiseClassHandler(this);
    XListView listView;
    SimpleAdapter adapter;
    /**
     * Adapter's backing list of HashMaps. It is changed in place with clear and add, so the
     * adapter only shows changes after notifyDataSetChanged.
     */
    ArrayList items;
    /**
     * Holds the JSON element most recently read by the parseClasses loop and is used only there.
     */
    JSONObject currentItem;
    UserInfo account;

    // 创建完成
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_class);

        // 列表
        listView = (XListView) findViewById(R.id.ra_list_obj);
        listView.setOnItemClickListener(new ChoiseClassItemClickListener(this));
        // Footer loading is turned off because only refresh is used; onLoadMore does nothing.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        // 适配器
        items = new ArrayList();
        // Each row shows the entry's classify value. idclass stays in the map but is not
        // displayed.
        adapter = new SimpleAdapter(this, items, R.layout.chiose_class_item, new String[]{"classify"}, new int[]{R.id.activity_dbs_item_desc});
        listView.setAdapter(adapter);
        // 查询
        if (items == null || items.size() <= 0)
            listView.triggerHeaderRefresh(0);
    }


    /**
     * position must lie within 0..size-1. An index out of range, such as 5 with 3 items, still
     * finishes, but with result 0 and an intent without extras. Both idclass and classify must be
     * present, since toString is called on each.
     */
    void finishWithSelection(int position) {
        boolean select = false;
        Intent intent = new Intent();
        if (items != null && items.size() > position && position >= 0) {
            HashMap item = (HashMap) items.get(position);
            if (item != null) {
                select = true;
                intent.putExtra("idclass", item.get("idclass").toString());
                intent.putExtra("classify", item.get("classify").toString());
            }
        }
        setResult(select ? 1 : 0, intent);
        finish();
    }

    // 加载
    private void requestClasses() {
        // Without a logged-in customer, only a toast is shown and the list stays empty.
        account = LoginSession.getCustomer(this);
        if (account == null) {
            showToast("请先登录.");
            return;
        }
        JSONObject post = new JSONObject();
        try {
            post.put("auth", account.auth);
            post.put("echotext", "DF913BEE97F54535A79C6E623623E07A");
        } catch (Exception e) {
            showToast("准备请求数据出错.");
            return;
        }

        String url = ServiceUrls.marketClassUrl(this);
        // The JSON text goes through HttpRequestTask.encodeBody and is sent as application/json,
        // with handler passed as the reply target.
        new HttpRequestTask(this, "", false, handler, url, "application/json", HttpRequestTask.encodeBody(post.toString()), 2, 2).send();
        // Logs only the names of the request fields, not their values.
        Log.w("startGetData", post.names().toString());
        Log.w("startGetData-url", url);
    }

    /**
     * 解析数据
     *
     * @param body
     */
    final void parseClasses(String body) {
        // 清空数据
        if (items != null)
            items.clear();
        // items is cleared before this try. Any parse failure, such as a body without an item
        // array, ends in the message below.
        try {
            JSONTokener jsonParser = new JSONTokener(body);
            JSONObject dbs = new JSONObject(jsonParser);
            JSONArray itemArray = dbs.getJSONArray("item");
            // 数据读取
            if (itemArray != null && itemArray.length() > 0) {
                int len = itemArray.length();
                for (int i = 0; i < len; i++) {
                    currentItem = (JSONObject) itemArray.opt(i);
                    if (currentItem == null) continue;
                    String classify,idclass;
                    classify = currentItem.getString("classify");
                    idclass = currentItem.getString("idclass");
                    // An empty classify or idclass skips just this entry. A missing key makes
                    // getString throw, which ends the whole parse in the catch.
                    if (classify == null || classify.equals("") || idclass == null || idclass.equals("")) continue;
                    HashMap item = new HashMap();
                    item.put("classify", classify);
                    item.put("idclass", idclass);
                    items.add(item);
                }
            }
            // 通知更改
            if (adapter != null)
                adapter.notifyDataSetChanged();
        } catch (Exception e) {
            showMessage("缓存数据出错.");
        }
    }

    // 加载数据
    @Override
    public void onRefresh(XListView listView, int page, int index) {
        // Every pull-down refresh requests the full class list again.
        requestClasses();
    }

    // 加载更多
    @Override
    public void onLoadMore(XListView listView, int page, int index) {
    }

    @Override
    public void onDestroy() {
        if (items != null)
            items.clear();
        // Queued messages are dropped before handler is set to null, so none are delivered after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroy();
    }

}
