/*
 * Shows the detail of one charge order and starts its payment. onCreate fills the header from the
 * launching Intent and asks the server for the order's items. cacheOrderItems writes a server
 * response into the local SQLite tables orders and orderitem. loadOrderFromCache reads those rows
 * back, groups them by objcode for the ExpandableListView and sums their curpay into orderAmount.
 * The fields orderNo, orderAmount, groups and payType are shared across these steps, and an empty
 * orderNo makes most methods fall back to the Intent's "orderno" extra. Paying goes through
 * updatePayWay, and handleCreateOrderResult then passes the returned order string to pay().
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.api.UserDatabaseHelper;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;
import com.renterix.util.MoneyUtil;

public class ChargeOrderDetailActivity extends BaseChargePayActivity {
    
    
    /**
     * One Map per distinct objcode, holding objcode, objname, the summed curpay and a "detail"
     * list of per-row maps. loadOrderFromCache builds it, and it is cleared before every fetch or
     * reload.
     */
    ArrayList groups;
    ExpandableListView listView;
    ChargeOrderDetailExpandableAdapter adapter;
    String orderDate;
    String orderStatus;
    String orderStatusText;
    String orderDesc;
    View headerView;
    /**
     * Starts as "alipay" and is replaced by the "paytype" extra in onActivityResult.
     * handleCreateOrderResult only acts on "1" or "alipay"; any other value does nothing.
     */
    private String payType = "alipay";
    /**
     * Starts as the Intent's "orderamount" extra, then loadOrderFromCache recomputes it as the sum
     * of the cached curpay values. It is displayed by bindViews and sent by updatePayWay.
     */
    double orderAmount = 0;
    /**
     * An empty or null value makes updatePayWay, loadOrderFromCache and fetchOrderDetail read the
     * "orderno" Intent extra again.
     */
    String orderNo = "";
    String orderInfo = "";
    
    /**
     * While a request is in progress the no-data host is always hidden. Otherwise it shows only
     * when groups exists and is empty: for example, size 0 shows it, while size 3 or a null list
     * hides it.
     */
    void updateNoDataView(boolean inProgress) {
        LinearLayout nodataView = (LinearLayout)findViewById(R.id.activity_charge_orders_detail_nodata_host); 
        if (nodataView != null) {
            if (inProgress) {
                nodataView.setVisibility(View.GONE);
                return;
            }
            if (this.groups == null ||(this.groups != null && this.groups.size() > 0) ) {
                nodataView.setVisibility(View.GONE);
            }
            else {
                nodataView.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Needs both a logged-in customer and a selected user record before it builds the JSON body
     * and sends it to updateChargePayWayUrl. The customer check runs first, so a logged-out
     * session never reaches the asset tip.
     */
    private void updatePayWay(String payway) {
        UserInfo customer = LoginSession.getCustomer(this);
        if (customer == null) {
            this.showMessage("请先登录.");
            return;
        }
        if (this.user == null) {
            this.showNoAssetTip();
       }
       else {
            // orderNo may have been cleared by handleCreateOrderResult, so the Intent extra is the
            // fallback source.
            if (this.orderNo == null || this.orderNo.equals("")) {
                this.orderNo = this.getIntent().getStringExtra("orderno");
            }
            if (this.orderNo == null || this.orderNo.equals("")) {
                this.showMessage("订单号有误");
                return;
            }
            JSONObject jb = new JSONObject();
            try {
                jb.put("orderno", this.orderNo);
                jb.put("payway", payway);
                jb.put("user", this.user.username);
                jb.put("customer", customer.idcustomer);
                // After a cache reload this is the curpay total of the cached rows, not the amount
                // the Intent carried.
                jb.put("amount", this.orderAmount);
                jb.put("auth", customer.auth);
                //固定的预订的TOKEN
                jb.put("echotext", "ECHOTEXT_TOKEN_PLACEHOLDER");
                // The progress indicator is shown only after every put has succeeded. A
                // JSONException therefore leaves no progress showing and sends nothing.
                this.showProgress("更新支付信息中...");
                String url = ServiceUrls.updateChargePayWayUrl(this);
                new HttpRequestTask(this,null,false,this.handler,url,"application/json",HttpRequestTask.encodeBody(jb.toString()),2,2).send();
                Log.w("UpdatePayWay",url);
            } catch (JSONException e1) {
            }
       }

    }
    
    /**
     * Parses the server reply and reads State, Result and StateInfo, letting checkResultAndShow
     * decide whether the call succeeded. On success it takes order.orderno and order.order; for
     * "alipay" they go to pay() with orderAmount and handler. Any missing key or parse error lands
     * in the catch and shows the failure message.
     */
    final void handleCreateOrderResult(String responseString) {
        try {
            JSONObject jb = new JSONObject(new JSONTokener(responseString));
            int state = jb.getInt("State");
            int result = jb.getInt("Result");
            String msg = jb.getString("StateInfo");
            if (this.checkResultAndShow(state, result, msg,false)) {
                JSONObject order = jb.getJSONObject("order");
                this.orderNo = order.getString("orderno");
                this.orderInfo = order.getString("order");
                if (this.payType.equals("1")) {
                    this.showMessage("微信支付暂时未实现");
                    // This early return skips the clearing below, so orderNo and orderInfo keep
                    // the values just parsed.
                    return;
                }
                else if (this.payType.equals("alipay")) {
                    this.pay(orderInfo, orderNo, this.orderAmount,handler);
                }
            }
        }
        catch (Exception e) {
            this.showMessage("创建订单失败.");
        }
        // On every other path both fields are emptied. The next updatePayWay or fetchOrderDetail
        // therefore reads orderno from the Intent again.
        this.orderNo = "";
        this.orderInfo = "";
    }
    
    
    /**
     * Returns true only if at least one orderitem row was inserted. The first step deletes the
     * cached items for the shown order. A response with no usable items therefore leaves the cache
     * empty for that order instead of keeping stale rows.
     */
    final boolean cacheOrderItems(String responseString) {
        boolean anyItemCached = false;
        if (this.user == null) {
            updateNoDataView(false);
            this.showNoAssetTip();
        }
        else {
            UserDatabaseHelper helper = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                helper = new UserDatabaseHelper(this);
                // If opening the database fails, db stays null: the message is shown, the cache
                // steps are skipped and the method returns false.
                db = helper.getWritableDatabase();
            }
            catch (Exception e2) {
                this.showMessage("写入缓存数据出错.");
            }
            
            if (db != null) {
                try {
                    // The key here uses the user's idhouse and idusers and the orderNo held before
                    // the response is read. The insert below uses the response's own values for
                    // these.
                    db.delete("orderitem", "connkey = ? and idhouse = ? and idusers = ? and orderno = ?", new String[] { this.user.connkey, this.user.idhouse, this.user.idusers, this.orderNo });
                }
                catch (Exception e) {
                    
                }
                // A labeled block, so each "break cache" abandons parsing while still reaching the
                // close calls after it.
                cache: try{
                    JSONObject jb = new JSONObject(new JSONTokener(responseString));
                    // getJSONArray throws when "Item" is missing or not an array, and the catch
                    // below handles that. An empty array leaves by the break with nothing
                    // inserted.
                    JSONArray orderDetail = jb.getJSONArray("Item");
                    if (orderDetail == null || orderDetail.length() <= 0) {
                        break cache;
                    }
                    int itemCount = orderDetail.length();
                    
                    //订单头信息
                    this.orderNo = jb.getString("orderno");
                    String idhouse = jb.getString("idhouse");
                    String idusers = jb.getString("idusers");
                    
                    //检测头部信息
                    this.orderDate = jb.getString("orderdate");                
                    if (this.orderNo == null || this.orderNo.equals("") || idhouse == null || idhouse.equals("") || idusers == null || idusers.equals("")) {
                        break cache;
                    }

                    //先写入订单抬头
                    ContentValues cv = new ContentValues();
                    
                    cv.put("connkey",this.user.connkey);
                    cv.put("idhouse",idhouse);
                    cv.put("idusers",idusers);
                    cv.put("orderno",this.orderNo);
                    this.orderStatus = jb.getString("orderstatus");
                    this.orderStatusText = jb.getString("orderstatus_t");
                    cv.put("orderstatus", this.orderStatus);
                    cv.put("orderstatus_t", this.orderStatusText);
                    //写订单抬头
                    cursor = db.rawQuery("select orderno from orders where connkey = ? and idhouse = ? and idusers = ? and orderno = ?",new String[] { this.user.connkey, idhouse, idusers, this.orderNo });
                    boolean orderExists = (cursor.getCount() > 0);
                    if (cursor != null) {
                        try {
                            cursor.close();
                            cursor = null;
                        }
                        catch(Exception e) {
                            
                        }
                    }
                    if (orderExists) {
                        // The key columns are removed so the update changes only orderstatus and
                        // orderstatus_t.
                        cv.remove("connkey");
                        cv.remove("idhouse");
                        cv.remove("idusers");
                        cv.remove("orderno");
                        db.update("orders", cv, "connkey = ? and idhouse = ? and idusers = ? and orderno = ?",new String[] { this.user.connkey, idhouse, idusers, this.orderNo });
                    }
                    else {
                        db.insert("orders", "", cv);
                    }
                    //订单明细
                    for(int i = 0; i < itemCount; i++) {
                        // opt returns null for a JSON null entry, which is skipped. A non-object
                        // entry makes the cast throw, which ends the loop in the catch; rows
                        // inserted before it remain.
                        JSONObject order = (JSONObject)orderDetail.opt(i);
                        if (order != null) {
                            String objIdhouse = order.getString("idhouse");
                            String objIdusers = order.getString("idusers");
                            
                            // Every numeric and string field is read before the validity check.
                            // One missing field throws and stops the remaining items, whereas an
                            // empty objcode only skips this item.
                            int payyear = order.getInt("payyear");
                            int paymonth = order.getInt("paymonth");
                            int curyear = order.getInt("curyear");
                            int curmonth = order.getInt("curmonth");
                            String objcode = order.getString("objcode");
                            String objname = order.getString("objname");
                            String idchild = order.getString("idchild");
                            double baseprice = order.getDouble("baseprice");
                            String baseunit = order.getString("baseunit");
                            double payon = order.getDouble("payon");
                            double reduce = order.getDouble("reduce");
                            double attach = order.getDouble("attach");
                            double fine = order.getDouble("fine");
                            double payoff = order.getDouble("payoff");
                            double fdelay = order.getDouble("fdelay");
                            double curpay = order.getDouble("curpay");
                            String startime = order.getString("startime");
                            String endtime = order.getString("endtime");
                            if (objcode != null && !objcode.equals("") && objname != null && !objname.equals("") && objIdhouse != null && !objIdhouse.equals("") && objIdusers != null && !objIdusers.equals("")) {
                                ContentValues orderItemCv = new ContentValues();
                                orderItemCv.put("connkey", this.user.connkey);
                                orderItemCv.put("orderno", this.orderNo);
                                orderItemCv.put("idhouse", objIdhouse);
                                orderItemCv.put("idusers", objIdusers);
                                orderItemCv.put("payyear", payyear);
                                orderItemCv.put("paymonth", paymonth);
                                orderItemCv.put("curyear", curyear);
                                orderItemCv.put("curmonth", curmonth);
                                orderItemCv.put("objcode", objcode);
                                orderItemCv.put("objname", objname);
                                orderItemCv.put("idchild", idchild);
                                orderItemCv.put("baseprice", baseprice);
                                orderItemCv.put("baseunit", baseunit);
                                orderItemCv.put("payon", payon);
                                orderItemCv.put("reduce", reduce);
                                orderItemCv.put("attach", attach);
                                orderItemCv.put("fine", fine);
                                orderItemCv.put("payoff", payoff);
                                orderItemCv.put("fdelay", fdelay);
                                orderItemCv.put("curpay", curpay);
                                orderItemCv.put("startime", startime);
                                orderItemCv.put("endtime", endtime);
                                // idnum is the position in the Item array and counts skipped
                                // entries too. If entry 1 is skipped, the stored values are 0 and
                                // 2.
                                orderItemCv.put("idnum",i);
                                anyItemCached = true;
                                db.insert("orderitem", "", orderItemCv);
                            }
                        }
                    }
                }
                catch(Exception e) {
                    this.showMessage("写入缓存数据出错.");
                }
            }
            // The cursor is normally already closed and nulled after the lookup. This only catches
            // the case where an exception came before that close.
            if (cursor != null) {
                try {
                    cursor.close();
                }
                catch(Exception e) {
                    
                }
            }
            if (db != null) {
                try {
                    db.close();
                }
                catch(Exception e) {
                    
                }
            }
            if (helper != null) {
                try {
                    helper.close();
                }
                catch(Exception e) {
                    
                }
            }
        }
        return anyItemCached;
    }
    
    /**
     * Passed into every HttpRequestTask and into pay(), so request and payment replies all go to
     * this one handler.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new ChargeOrderDetailHandler(this);
    /**
     * Needs headerView, which onCreate sets, so it must not run before onCreate. The amount uses
     * grouping and two decimals: 1234.5 shows as "￥1,234.50元", both in the header and in the
     * curpay field.
     */
    private void bindViews() {
        TextView headerTitleTxt = (TextView)this.headerView.findViewById(R.id.activity_charge_orders_item_orderdate);
        headerTitleTxt.setText(this.orderDate);
        
        headerTitleTxt = (TextView)this.headerView.findViewById(R.id.activity_charge_orders_item_orderno);
        headerTitleTxt.setText(this.orderNo);
        
        headerTitleTxt = (TextView)this.headerView.findViewById(R.id.activity_charge_orders_item_orderstatus);
        headerTitleTxt.setText(this.orderStatusText);
        
        headerTitleTxt = (TextView)this.headerView.findViewById(R.id.activity_charge_orders_item_orderamount);
        headerTitleTxt.setText("￥" + String.format("%1$,.2f", this.orderAmount) + "元");
        
        headerTitleTxt = (TextView)this.headerView.findViewById(R.id.activity_charge_orders_item_orderdesc);
        headerTitleTxt.setText(this.orderDesc);
        
        headerTitleTxt = (TextView)this.findViewById(R.id.activity_charge_orders_detail_curpay);
        headerTitleTxt.setText("￥" + String.format("%1$,.2f", this.orderAmount) + "元");
        
        TextView submitButton = (TextView)this.findViewById(R.id.activity_charge_orders_detail_b_submit);
        
        TextView cancelButton = (TextView)this.findViewById(R.id.activity_charge_orders_detail_b_cancel);
        
        // Submit is offered only for the status codes ">0" and ">1"; every other status, including
        // null, hides it and removes its listener.
        if (">0".equals(this.orderStatus) || ">1".equals(this.orderStatus)) {
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setOnClickListener(new ChargeOrderDetailPayListener(this));
        }
        else {
            submitButton.setVisibility(View.GONE);
            submitButton.setOnClickListener(null);
        }
        // Cancel is hidden for the five listed codes and shown for anything else, including a null
        // status.
        if ("--".equals(this.orderStatus) || ">>".equals(this.orderStatus) || "<<".equals(this.orderStatus) || "00".equals(this.orderStatus) || "99".equals(this.orderStatus)) {
            cancelButton.setVisibility(View.GONE);
            cancelButton.setOnClickListener(null);
        }
        else {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new ChargeOrderDetailCancelListener(this));
        }
    }
    final void payByAlipay() {
        this.updatePayWay("alipay");
    }
    /**
     * Rebuilds groups and orderAmount from the orderitem rows, expands every group and rebinds the
     * header. It reads only what cacheOrderItems stored under the same connkey, idhouse, idusers
     * and orderno.
     */
    final void loadOrderFromCache() {
        if (this.orderNo == null || this.orderNo.equals("")) {
            this.orderNo = this.getIntent().getStringExtra("orderno");
        }
        if (this.orderNo != null && !this.orderNo.equals("")) {

            // Resetting before the sum keeps repeated loads from adding up. If groups or adapter
            // is still null, only bindViews runs and the amount shows as 0.
            this.orderAmount = 0;
            
            if (this.groups != null && this.adapter != null) {
                this.groups.clear();
                this.adapter.notifyDataSetChanged();
                if (this.user == null) {
                    updateNoDataView(false);
                    this.showNoAssetTip();
                    this.bindViews();
                    return;
                }
                UserDatabaseHelper helper = null;
                SQLiteDatabase db = null;
                Cursor cursor = null;
                try {
                    helper = new UserDatabaseHelper(this);
                    db = helper.getReadableDatabase();
                    // Sorting by objcode first keeps rows with the same objcode together. The loop
                    // depends on this, because it starts a new group whenever objcode differs from
                    // the previous row.
                    String sql = "select * from orderitem  where connkey = ? and idhouse = ? and idusers = ? and orderno = ? order by objcode asc,idchild asc,curyear asc,curmonth asc";
                    cursor = db.rawQuery(sql,new String[]{this.user.connkey,this.user.idhouse,this.user.idusers,this.orderNo});
                    int itemCount = cursor.getCount();
                    if (itemCount > 0) {
                        ArrayList orderDetails = null;
                        Map groupItem = null;
                        String lastObjCode = null;
                        double objCurpay = 0;
                        while(cursor.moveToNext()) {
                            String objCode = cursor.getString(cursor.getColumnIndex("objcode"));
                            String objName = cursor.getString(cursor.getColumnIndex("objname"));
                            String idChild = cursor.getString(cursor.getColumnIndex("idchild"));
                            
                            // Skipped rows add nothing to orderAmount or to any group.
                            if (objCode == null || objCode.equals("") || objName == null || objName.equals("") || idChild == null || idChild.equals("")) {
                                continue;
                            }
                            
                            double rowCurPay = cursor.getDouble(cursor.getColumnIndex("curpay"));
                            
                            this.orderAmount = MoneyUtil.add(this.orderAmount, rowCurPay);
                            
                            // For example, rows (A, 10.00), (A, 5.50) and (B, 3.00) give group A
                            // curpay 10.00 and then 15.50, group B 3.00, and orderAmount 18.50.
                            // Both sums use MoneyUtil.add.
                            if (!objCode.equals(lastObjCode)) {
                                objCurpay = rowCurPay;
                                lastObjCode = objCode;
                                
                                groupItem = new HashMap();
                                groupItem.put("objcode", objCode);
                                groupItem.put("objname", objName);
                                groupItem.put("curpay", objCurpay);
                                orderDetails = new ArrayList();
                                groupItem.put("detail", orderDetails);
                                this.groups.add(groupItem);
                            }
                            else {
                                objCurpay = MoneyUtil.add(objCurpay,rowCurPay);
                                groupItem.put("curpay", objCurpay);
                            }
                            int cpayyear = cursor.getInt(cursor.getColumnIndex("curyear"));
                            int cpaymonth = cursor.getInt(cursor.getColumnIndex("curmonth"));
                            Map item = new HashMap();
                            item.put("payyear", cursor.getInt(cursor.getColumnIndex("payyear")));
                            item.put("paymonth", cursor.getInt(cursor.getColumnIndex("paymonth")));
                            item.put("curyear", cpayyear);
                            item.put("curmonth", cpaymonth);
                            item.put("idchild", idChild);
                            item.put("baseunit", cursor.getString(cursor.getColumnIndex("baseunit")));
                            item.put("baseprice", cursor.getDouble(cursor.getColumnIndex("baseprice")));
                            item.put("payon", cursor.getString(cursor.getColumnIndex("payon")));
                            item.put("attach", cursor.getDouble(cursor.getColumnIndex("attach")));
                            item.put("fine", cursor.getDouble(cursor.getColumnIndex("fine")));
                            item.put("payoff", cursor.getDouble(cursor.getColumnIndex("payoff")));
                            item.put("fdelay", cursor.getDouble(cursor.getColumnIndex("fdelay")));
                            item.put("curpay", rowCurPay);
                            item.put("startime", cursor.getString(cursor.getColumnIndex("startime")));
                            item.put("endtime", cursor.getString(cursor.getColumnIndex("endtime"))); 
                            item.put("objcode", objCode);     
                            item.put("idchild", idChild);
                            item.put("objname", objName);
                            // orderDetails is always the list of the current group, because the
                            // first accepted row always opens a group.
                            orderDetails.add(item);
                        }
                    }
                }
                catch(Exception e) {
                    // Groups built before the error stay in the list and are still expanded and
                    // shown.
                    this.showMessage("加载缓存数据出错");
                }
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        
                    }
                }
                if (db != null) {
                    try {
                        db.close();
                    }
                    catch (Exception e) {
                        
                    }
                }
                if (helper != null) {
                    try {
                        helper.close();
                    }
                    catch (Exception e) {
                        
                    }
                }
                // Every group is expanded so that all detail rows are visible without tapping.
                int groupCount = this.groups.size();
                for (int i = 0; i < groupCount; i++) {
                    this.listView.expandGroup(i);
                }
                if (this.adapter != null) {
                    this.adapter.notifyDataSetChanged();
                }
                // Called after filling, so an order with no valid rows shows the no-data view.
                updateNoDataView(false);
            }
            this.bindViews();
        }
        else {
            this.showMessage("订单有误");
        }
    }
    @Override   
    public void beforePay() {
        // Shows the progress overlay; hideWaiting hides the same view again.
        RelativeLayout waitingLayout = (RelativeLayout)this.findViewById(R.id.activity_charge_orders_detail_progress);
        if (waitingLayout != null) {
            waitingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the list first, so stale items disappear even when login or the asset check then
     * stops the method. The request is a bodiless call to orderDetailUrl built from orderNo and
     * the user's idhouse and idusers.
     */
    public void fetchOrderDetail() {
        if (this.orderNo == null || this.orderNo.equals("")) {
            this.orderNo = this.getIntent().getStringExtra("orderno");            
        }
        
        if (this.orderNo == null || this.orderNo.equals("")) {
            this.showMessage("订单有误 ");
            return;
        }
        if (this.groups != null && this.adapter != null) {
            this.groups.clear();
            this.adapter.notifyDataSetChanged();
        }
        // Without a login it goes to the login screen before checking for a selected asset.
        if (!LoginSession.isLoggedIn(this)) {
            this.redirectToLogin();
            return;
        }
        if (this.user == null) {
            this.showNoAssetTip();
       }
       else {
            // Hides the no-data view so it does not flash while the request is pending.
            this.updateNoDataView(true);
            this.showProgress("加载数据...");
            String url = ServiceUrls.orderDetailUrl(this,this.orderNo,user.idhouse,user.idusers);
            new HttpRequestTask(this,null,false,this.handler,url,null,null,1,1).send();
            Log.w("getusers",url);
       }

    }
    @Override
    public void hideWaiting() {
        RelativeLayout waitingLayout = (RelativeLayout)this.findViewById(R.id.activity_charge_orders_detail_progress);
        if (waitingLayout != null) {
            waitingLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 11 with data and result code 1. payType is overwritten even
        // when the new value matches neither branch.
        if (requestCode == 11 && data != null) {
            if (resultCode == 1) {
                this.payType = data.getStringExtra("paytype");
                if (this.payType != null && !this.payType.equals("")) {
                    if (this.payType.equals("1")) {
                        this.showMessage("微信支付暂时未实现");
                    }
                    else if (this.payType.equals("alipay")) {
                        this.updatePayWay(this.payType);
                    }
                }
            }
        }
    }
    
    /**
     * The list, headerView, groups and adapter are all created before bindViews and
     * fetchOrderDetail run, since both use them. bindViews runs first so the header shows the
     * Intent's values while the request is pending.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_charge_orders_detail);
        View titleView = this.findViewById(R.id.ra_g_common_title_host);
        Button returnButton = (Button)titleView.findViewById(R.id.ra_back);
        returnButton.setOnClickListener(new ChargeOrderDetailFinishListener(this));
        
        TextView titleTxt = (TextView)titleView.findViewById(R.id.ra_title_txt);
        titleTxt.setText("订单明细");
        TextView titleSubTxt = (TextView)titleView.findViewById(R.id.ra_title_sub_txt);
        // user may be null when no asset is selected, and the subtitle then says so.
        if (this.user != null) {
            titleSubTxt.setText(new StringBuilder(String.valueOf(this.user.username)).append("(").append(this.user.idusers).append(")").toString());
        }
        else {
            titleSubTxt.setText("未选择资产..");
        }
        
        Button menuButton = (Button)titleView.findViewById(R.id.ra_menu);
        menuButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ra_refurbishx,0,0,0);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnClickListener(new ChargeOrderDetailRefreshListener(this));
        this.listView = (ExpandableListView)this.findViewById(R.id.activity_charge_orders_detail_list);
        this.headerView = LayoutInflater.from(this).inflate(R.layout.activity_charge_orders_detail_header, null);
        // The header is added as a non-selectable row, so taps on it are not reported as item
        // clicks.
        this.listView.addHeaderView(this.headerView, null, false);
        this.groups = new ArrayList();
        
        this.adapter = new ChargeOrderDetailExpandableAdapter(this,this);
        
        this.listView.setAdapter(this.adapter);
        this.orderDate = this.getIntent().getStringExtra("orderdate");
        this.orderNo = this.getIntent().getStringExtra("orderno");
        this.orderAmount = this.getIntent().getDoubleExtra("orderamount", 0);
        this.orderStatus = this.getIntent().getStringExtra("orderstatus");
        this.orderStatusText = this.getIntent().getStringExtra("orderstatus_t");
        this.orderDesc = this.getIntent().getStringExtra("orderdesc");
        
        this.bindViews();
        this.fetchOrderDetail();
    }
    
    /**
     * Runs after onCreate, which has already started a fresh request; the saved fields are then
     * restored and the list is rebuilt from the cache. orderDate is not among the saved keys, so
     * it keeps the value onCreate read from the Intent. When groups and adapter exist,
     * loadOrderFromCache recomputes orderAmount and replaces the saved "pay_amount".
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            this.payType = savedInstanceState.getString("paytype");
            this.orderNo = savedInstanceState.getString("orderno");
            this.orderInfo = savedInstanceState.getString("orderInfo");
            this.orderAmount = savedInstanceState.getDouble("pay_amount");
            this.orderStatus = savedInstanceState.getString("orderstatus");
            this.orderStatusText = savedInstanceState.getString("orderstatus_t");
            this.orderDesc = savedInstanceState.getString("orderdesc");
            this.loadOrderFromCache();
            this.bindViews();
            updateNoDataView(false);
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onRestoreInstanceState; "pay_amount" holds
        // orderAmount.
        outState.putString("paytype", this.payType);
        outState.putString("orderno", this.orderNo);
        outState.putString("orderInfo", this.orderInfo);
        outState.putDouble("pay_amount", this.orderAmount);
        outState.putString("orderstatus", this.orderStatus);
        outState.putString("orderstatus_t", this.orderStatusText);
        outState.putString("orderdesc", this.orderDesc);
        super.onSaveInstanceState(outState);
    }
}
