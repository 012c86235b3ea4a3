/*
 * Lists decision titles for the current user's connkey, read 20 at a time from the decisiontitle
 * table of the local user database and refreshed from the server. onCreate shows the first cached
 * page and triggers a header refresh only when nothing was cached. A pull-down refresh calls
 * requestDecisions. saveDecisions inserts or updates each TitleItem entry by connkey and dt_issue,
 * then reloads from the cache; a pull-up only reads the next cached page. Tapping a row opens
 * DecisionQuestionActivity, and a result for request code 22226666 reloads the subtitle, with
 * result 1 also clearing and refreshing the list.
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
import com.renterix.util.HttpRequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DecisionActivity extends BaseActivity implements XListViewListener {
    @SuppressLint("HandlerLeak")
    Handler handler = new DecisionHandler(this);
    XListView listView;
    SimpleAdapter adapter;
    /**
     * Adapter's backing list of maps keyed dt_title, dt_issue and dt_descripe. loadFromCache
     * appends pages to it.
     */
    ArrayList items;
    /**
     * Shown only when not loading and items is empty; setEmptyVisible controls it.
     */
    LinearLayout emptyView;
    TextView subtitleView;


    // 创建完成
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decision);
        // 列表
        listView = (XListView) findViewById(R.id.decision_list);
        emptyView = (LinearLayout) findViewById(R.id.decision_nodata_host);
        listView.setOnItemClickListener(new DecisionItemClickListener(this));
        // Pull-up is enabled; onLoadMore serves it from the cache only.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        // 适配器
        items = new ArrayList();
        adapter = new SimpleAdapter(this, items, R.layout.decision_item, new String[]{"dt_title", "dt_issue", "dt_descripe"}, new int[]{R.id.activity_decision_item_dt_title, R.id.activity_decision_item_dt_issue, R.id.activity_decision_item_dt_descripe});
        listView.setAdapter(adapter);
        // 缓存
        loadFromCache(0);
        // When the cache already has rows for this user, opening the screen makes no network
        // request.
        if (items.size() <= 0)
            listView.triggerHeaderRefresh(0);
        // 标题
        View ra_g_common_title_host = findViewById(R.id.ra_g_common_title_host);
        // 后退
        Button btnBack = (Button) ra_g_common_title_host.findViewById(R.id.ra_back);
        btnBack.setOnClickListener(new DecisionBackClickListener(this));
        // 标题
        TextView title = (TextView) ra_g_common_title_host.findViewById(R.id.ra_title_txt);
        title.setText("决策");
        // 子标题
        subtitleView = (TextView) ra_g_common_title_host.findViewById(R.id.ra_title_sub_txt);
        loadUserTitle();
        // 更多
        if (LoginSession.getUserCount(this) > 1) {
            Button button = (Button) ra_g_common_title_host.findViewById(R.id.ra_more);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new DecisionMoreClickListener(this));
        }
    }

    // 打开决策
    void openQuestion(int position) {
        // Without a current user, only the no-asset tip is shown. position is used directly as the
        // index into items.
        if (user == null) showNoAssetTip();
        else {
            if (items != null) {
                Map hash = (Map) items.get(position);
                if (hash != null) {
                    // Concatenating with an empty string turns a missing value into the text
                    // "null" instead of throwing.
                    String dt_title = hash.get("dt_title") + "";
                    String dt_issue = hash.get("dt_issue") + "";
                    String dt_descripe = hash.get("dt_descripe") + "";
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(this, DecisionQuestionActivity.class);
                    intent.putExtra("idhouse", user.idhouse);
                    intent.putExtra("idusers", user.idusers);
                    intent.putExtra("connkey", user.connkey);
                    intent.putExtra("dt_title", dt_title);
                    intent.putExtra("dt_issue", dt_issue);
                    intent.putExtra("dt_descripe", dt_descripe);
                    // SINGLE_TOP reuses the question screen if it is already on top.
                    // onActivityResult ignores request code 1.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, 1);
                }
            }
        }
    }

    // 加载用户标题
    private void loadUserTitle() {
        if (user != null)
            subtitleView.setText(user.username + "(" + user.idusers + ")");
        else subtitleView.setText("未选择资产..");
    }

    // 从缓存中加载
    private void loadFromCache(int addPos) {
        // addPos 0 appends the page that follows the rows already in items; any other value starts
        // at offset 0. For example, with 20 rows shown, loadFromCache(0) queries LIMIT 20,20 and
        // appends rows 21 to 40.
        Cursor cursor = null;
        SQLiteDatabase database = null;
        if (items != null && adapter != null) {
            int startPos = 0;
            if (addPos == 0 && items.size() > 0) startPos = items.size();
            if (user != null && user.connkey != null && !user.connkey.equals("")) {
                UserDatabaseHelper helper = null;
                try {
                    helper = new UserDatabaseHelper(this);
                    database = helper.getReadableDatabase();
                    // Orders rows by dt_issue, newest first. SQLite's LIMIT offset,count form
                    // reads 20 rows starting at startPos.
                    String sql = "select * from decisiontitle  where connkey = ?  order by dt_issue desc limit " + startPos + ",20";
                    cursor = database.rawQuery(sql, new String[]{user.connkey});
                    // The footer is shown when a page returns rows and hidden once a page comes
                    // back empty.
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            Map hashItem = new HashMap();
                            hashItem.put("dt_issue", cursor.getString(cursor.getColumnIndex("dt_issue")));
                            hashItem.put("dt_title", cursor.getString(cursor.getColumnIndex("dt_title")));
                            hashItem.put("dt_descripe", cursor.getString(cursor.getColumnIndex("dt_descripe")));
                            items.add(hashItem);
                        }
                        listView.showFooter();
                    } else listView.hideFooter();
                } catch (Exception ex) {
                    showMessage("加载缓存数据出错");
                }
                //释放数据库资源
                if (cursor != null) try {
                    // Cursor, database and helper are closed after every load, whether it
                    // succeeded or failed. Errors from closing are ignored.
                    cursor.close();
                } catch (Exception ex) {
                }
                if (database != null) try {
                    database.close();
                } catch (Exception ex) {
                }
                if (helper != null) try {
                    helper.close();
                } catch (Exception ex) {
                }
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                // With loading false, the empty view appears only when items is still empty.
                this.setEmptyVisible(false);
            } else showNoAssetTip();
        }
    }

    // 设置空提示
    void setEmptyVisible(boolean loading) {
        // loading true always hides the empty view. false shows it only when items has no rows.
        if (emptyView != null)
            if (!loading && items.size() <= 0)
                emptyView.setVisibility(View.VISIBLE);
            else emptyView.setVisibility(View.GONE);
    }

    //请求决策列表
    private void requestDecisions() {
        // Hides the empty hint while the request is pending.
        this.setEmptyVisible(true);
        String url = ServiceUrls.decisionTitleUrl(this);
        // handler is passed as the reply target for this request.
        new HttpRequestTask(this, "", false, handler, url, null, null, 0, 1).send();
        Log.w("startGetData", url);
    }

    /**
     * Writes only when the user has a non-empty connkey. Otherwise only the no-asset tip is shown
     * and the table is left unchanged.
     */
    final void saveDecisions(String body) {
        if (user != null && user.connkey != null && !user.connkey.equals("")) {
            UserDatabaseHelper helper = null;
            Cursor cursor = null;
            SQLiteDatabase database = null;

            try {
                JSONTokener jsonParser = new JSONTokener(body);
                JSONObject dbs = new JSONObject(jsonParser);
                JSONArray itemArray = dbs.getJSONArray("TitleItem");
                // 遍历项目
                if (itemArray != null) {
                    helper = new UserDatabaseHelper(this);
                    //取得可写数据
                    database = helper.getWritableDatabase();
                    int len = itemArray.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject title = (JSONObject) itemArray.opt(i);
                        if (title == null) continue;
                        String dt_issue = title.getString("dt_issue");
                        String dt_title = title.getString("dt_title");
                        // Entries with an empty dt_issue or dt_title are skipped. A missing key
                        // throws from getString and ends the loop in the catch, while rows already
                        // written are kept.
                        if (dt_issue == null || dt_issue.equals("") || dt_title == null || dt_title.equals(""))
                            continue;
                        ContentValues values = new ContentValues();
                        values.put("connkey", user.connkey);
                        values.put("dt_issue", dt_issue);
                        values.put("dt_title", dt_title);
                        values.put("dt_descripe", title.getString("dt_descripe"));
                        // 查询是否存在相同的
                        cursor = database.rawQuery("select dt_issue from decisiontitle where connkey = ? and dt_issue=?", new String[]{user.connkey, dt_issue});
                        // The count is read before the cursor is closed, so the existence check
                        // below still has it.
                        int count = cursor.getCount();
                        if (cursor != null)
                            try {
                                cursor.close();
                            } catch (Exception ex) {
                            }
                        // 判断是否相同
                        if (count > 0) {
                            // 更新数据
                            values.remove("connkey");
                            values.remove("dt_issue");
                            // For an existing row, connkey and dt_issue were removed from values
                            // because they form the WHERE key, so only dt_title and dt_descripe
                            // change. A new dt_issue is inserted as a full row.
                            database.update("decisiontitle", values, "connkey = ? and dt_issue=?", new String[]{user.connkey, dt_issue});
                        } else database.insert("decisiontitle", "", values);
                    }
                }
            } catch (Exception e) {
                showMessage("写入缓存数据出错.");
            }
            // 释放资源
            if (cursor != null) try {
                cursor.close();
            } catch (Exception ex) {
            }
            if (database != null) try {
                database.close();
            } catch (Exception ex) {
            }
            if (helper != null) try {
                helper.close();
            } catch (Exception ex) {
            }
            // 刷新
            int addPos = 0;
            if (items != null) {
                // items is cleared before loadFromCache runs, so startPos becomes 0 and the reload
                // shows only the newest 20 rows, whatever addPos holds.
                addPos = items.size();
                items.clear();
            }
            loadFromCache(addPos);
        } else showNoAssetTip();
    }

    // 加载数据
    @Override
    public void onRefresh(XListView listView, int page, int index) {
        this.requestDecisions();
    }

    // 加载更多
    @Override
    public void onLoadMore(XListView listView, int page, int index) {
        // Appends the next 20 cached rows without any network call, then ends the footer's loading
        // state.
        this.setEmptyVisible(true);
        loadFromCache(0);
        listView.stopFooterLoad();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 22226666 is handled. The subtitle is reloaded for every result code,
        // and result 1 also empties the list and triggers a header refresh, which reaches
        // requestDecisions through onRefresh.
        if (requestCode == 22226666) {
            this.loadUserTitle();
            if (resultCode == 1) {
                if (items != null && adapter != null) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                }
                listView.triggerHeaderRefresh(0);
            }
        }
    }

}
