/*
 * Lists account entries for the selected user from a local SQLite cache and refreshes that cache
 * from the server. onCreate builds the title bar and an XListView over a SimpleAdapter bound to
 * items. reload then fills items from the account table and starts a header refresh when nothing
 * is cached. A pull refresh calls requestAccounts, whose results go to handler. saveCache replaces
 * the cached rows for the user's connkey, idhouse and idusers with the response's Item array.
 * Loading more appends 20 cached rows at a time, and total sums the account column of the rows
 * loaded.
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
import com.renterix.util.MoneyUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class AccountActivity extends BaseActivity  implements XListViewListener {
    //控件组
	XListView listView;
	/**
	 * Shown only when loading has finished with no items.
	 */
	LinearLayout emptyView;
    
    //数据组
    ArrayList items; 
    /**
     * Running sum of account values for the rows in items; reload resets it and loadCache adds to
     * it.
     */
    double total = 0;
    
    //数据适配器
    SimpleAdapter adapter;
    
    //刷新使用的Handler
    @SuppressLint("HandlerLeak")
	Handler handler = new AccountHandler(this);
    
    /***************************************************************
     *生命周期组函数部分
     **************************************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { 
        super.onActivityResult(requestCode, resultCode, data); 

        // Request 1 returning result code 1 triggers a header refresh with argument 1; any other
        // request or result is ignored.
        switch (requestCode) {
        case 1:
            if(resultCode ==1 && this.listView != null)
            {
                this.listView.triggerHeaderRefresh(1);
            }
            break;          
        }
    }   
    
    //载入事件
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_account);
  
        emptyView = (LinearLayout)findViewById(R.id.activity_account_nodata_host);
        
        //标题栏初始化
        var customTitle = this.findViewById(R.id.ra_g_common_title_host);
        var backButton = (Button)customTitle.findViewById(R.id.ra_back);
    	backButton.setOnClickListener(new AccountFinishListener(this));
        ((TextView)customTitle.findViewById(R.id.ra_title_txt)).setText("预收");
        var subTitle = ((TextView)customTitle.findViewById(R.id.ra_title_sub_txt));
        // The subtitle shows the inherited user's name and id, or a placeholder when no user is
        // selected.
        if(user != null){
        	subTitle.setText(user.username + "(" +user.idusers+ ")");
        }else{
        	subTitle.setText("未选择资产..");
        }
        
        var showTableButton = ((Button)customTitle.findViewById(R.id.ra_menu));
        showTableButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ra_refurbishx,0,0,0);
        showTableButton.setVisibility(View.VISIBLE);
        showTableButton.setOnClickListener(new AccountRefreshListener(this)); //刷新
        
        // items must exist before the adapter is built, since the adapter shows this list and
        // loadCache adds to it.
        items = new ArrayList();
        listView = (XListView)findViewById(R.id.activity_account_list);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
   
        adapter = new SimpleAdapter(this, items, R.layout.activity_account_item,
                new String[] {"objname","mnytype_t", "account_t", "notes"},
                new int[] {R.id.activity_account_item_objname, R.id.activity_account_item_mnytype_t, R.id.activity_account_item_account_t, R.id.activity_account_item_notes }
        );
        
        listView.setAdapter(adapter);
        reload();
        // An empty cache starts a network refresh with argument 0.
        if(items.size()<=0)
        {
           this.listView.triggerHeaderRefresh(0);  //初始加载.
        }       
    }    
    
    /***************************************************************
     *控件组函数部分
     **************************************************************/  
    //加载缓存界面
    private void loadCache(int start, int records){
        // Returns when the list or adapter has not been built yet.
        if(items==null || adapter==null){
            return;
        }
        else
        {   
            // Without a user, total is reset and shown as 0 and nothing is read.
            if(user == null)
            {
                this.setEmptyVisible(false);
                this.showMessage("请先登录");
                total = 0;
                showTotal();
            }
            else{   
                SQLiteDatabase db = null;
                Cursor cursor = null;
                UserDatabaseHelper helper = null;
                try{
                    helper = new UserDatabaseHelper(this);
                    db = helper.getReadableDatabase();                  
                    // Rows are ordered by objcode descending and paged with LIMIT start,records;
                    // start 20 and records 20 give limit 20,20, the second page.
                    cursor = db.rawQuery("select * from account  where connkey = ? and idhouse = ? and idusers = ? order by objcode desc limit " + String.valueOf(start)+","+String.valueOf(records), new String[]{user.connkey,user.idhouse,user.idusers});
                    // The footer is shown while a page returns rows and hidden on an empty page.
                    if(cursor.getCount()>0)
                    {
                    while(cursor.moveToNext()){
                            //对某条记录的处理                
                            var objcode = cursor.getString(cursor.getColumnIndex("objcode"));
                            var objname = cursor.getString(cursor.getColumnIndex("objname"));
                            // Rows with an empty objcode or objname are skipped, and their amounts
                            // are not added to total.
                            if(objcode!=null && !objcode.equals("") && objname!=null && !objname.equals("")){                                     
                                var item = new HashMap();
                                item.put("objcode", objcode);
                                item.put("objname", objname);
                                
                                item.put("mnytype", (cursor.getString(cursor.getColumnIndex("mnytype"))!=null)?cursor.getString(cursor.getColumnIndex("mnytype"))+"":"");
                                item.put("mnytype_t", (cursor.getString(cursor.getColumnIndex("mnytype_t"))!=null)?cursor.getString(cursor.getColumnIndex("mnytype_t"))+"":"");
                                item.put("notes", (cursor.getString(cursor.getColumnIndex("notes"))!=null)?cursor.getString(cursor.getColumnIndex("notes"))+"":"");
                                
                                var account =  cursor.getDouble(cursor.getColumnIndex("account"));
                                // The sum builds up across pages, so total covers only the rows
                                // loaded so far.
                                total = MoneyUtil.add(total, account);
                                // Example: 1234.5 formats as ￥1,234.50 in an English locale.
                                item.put("account_t", "￥"+(String.format("%1$,.2f", account)));

                                items.add(item);
                            }
                        }
                        listView.showFooter();
                    }
                    else{
                        listView.hideFooter();
                    }
                }catch(Exception oe){
                    this.showMessage("加载缓存数据出错");
                }       
                
                // Cursor, database and helper are closed in that order whatever happened, each
                // ignoring its own close error.
                if(cursor != null)
                {
                    try{cursor.close();}catch(Exception ex){}
                }                                       
                if(db != null)
                {
                    try{db.close();}catch(Exception ex){}
                }
                 if(helper != null)
                {
                    try{helper.close();}catch(Exception ex){}
                }               
                if(adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }           
                
                // After the load the empty panel appears if items is still empty.
                showTotal();
                this.setEmptyVisible(false);                
            }
        }
    }
    
    //显示预收合计金额
    private void showTotal(){
     	((TextView)findViewById(R.id.activity_account_payon)).setText("￥"+(String.format("%1$,.2f", total))+"元");
    }
    
    //判断缓存是否为空,为空载提示文本
    void setEmptyVisible(boolean loading){
    	// loading true always hides the panel; otherwise it shows only when items exists and is
    	// empty.
    	if(emptyView != null){
    		if(loading == true || items == null || items.size() > 0){
    			emptyView.setVisibility(View.GONE);
    		}else{
    			emptyView.setVisibility(View.VISIBLE);
    		}
    	}
    }
    
    //请求网络列表
    private void requestAccounts()
    {       
        // Login is checked before the user, so a logged-out session reports the login message even
        // when a user is set.
        if(!LoginSession.isLoggedIn(this))
        {
            this.setEmptyVisible(false);
            this.showMessage("请先登录");
        }
        else{
            if(user == null){
                this.setEmptyVisible(false);
                this.showMessage("请选择一个资产");
            }
            else{
                // The empty panel is hidden while the request runs.
                this.setEmptyVisible(true);
                // The URL is built from the user's idhouse and idusers, and results go to handler.
                var userUrl = ServiceUrls.accountUrl(this, this.user.idhouse, this.user.idusers);
                var task =
                    new HttpRequestTask(this, null, false,
                                       handler, userUrl, "", null, 1,1);
                task.send();
                Log.w("AccountActivity", userUrl);
            }
        }
    }
    
    //重新加载列表
    final void reload()
    {   
    	// total is reset because loadCache adds to it.
    	this.total = 0;
        if(items!=null && adapter !=null){
            int size = items.size();
            if(size>0){
                items.clear();
            }
            // Reloads as many rows as were showing, or 20 when none were; with 45 items the query
            // is limit 0,45, so the list keeps its length.
            loadCache(0, (size<=0)?20:size);
        }
    }
    
    //分析返回data并缓存到数据表中
    final boolean saveCache(String data)
    {
        // Without a user a message is shown and the method returns false.
        if(user == null){
            this.setEmptyVisible(false);
            this.showMessage("请先登录");           
        }
        else{   
            SQLiteDatabase db = null;
            UserDatabaseHelper helper = null;
            boolean hasSaved = false; //缓存是否保存成功，成功则刷新，失败则提醒。
            boolean opened = true;
            try{                
                helper = new UserDatabaseHelper(this);
                db = helper.getWritableDatabase();
            }catch(Exception ex){
                showMessage("写入缓存数据出错.");
                opened = false;
            }
            // Old rows for this user are deleted before parsing, so a response that fails to parse
            // leaves the user's cache empty.
            if(opened){
                try{
                    db.delete("account", "connkey = ? and idhouse = ? and idusers = ?",  new String[]{user.connkey,user.idhouse,user.idusers});//清空旧表
                }catch(Exception ex){			
                }
                
                try{
                    var jsonParser = new JSONTokener(data);
                    var jsObj = new JSONObject(jsonParser);
                    // getJSONArray throws when Item is missing; the outer catch shows a message
                    // and hasSaved stays false.
                    var  items = jsObj.getJSONArray("Item");
                    if(items != null && items.length()>0){
                        int l = items.length();
                        for(int i=0; i<l; i++){
                            JSONObject it = (JSONObject) items.opt(i);
                            if(it != null){                         
                                // getString or getDouble throws when objcode, objname, mnytype,
                                // mnytype_t, account or notes is missing, ending the loop through
                                // the outer catch; rows inserted before it stay.
                                var objCode = it.getString("objcode");
                                var objName = it.getString("objname");
                                // A row is kept only with a non-empty code and name, and only when
                                // the user has an idhouse and an idusers.
                                if(objCode!=null && !objCode.equals("") && objName!=null && !objName.equals("") && user.idhouse!=null && !user.idhouse.equals("") && user.idusers!=null && !user.idusers.equals("")){                            
                                    ContentValues values = new ContentValues(); 
                                    values.put("connkey", user.connkey);
                                    values.put("objcode",objCode);
                                    values.put("objname",objName);
                                    values.put("idhouse",user.idhouse);
                                    values.put("idusers",user.idusers);
                                    values.put("mnytype",it.getString("mnytype"));
                                    values.put("mnytype_t",it.getString("mnytype_t"));
                                    values.put("account", it.getDouble("account"));
                                    values.put("notes", it.getString("notes"));
                                    try{
                                        db.insert("account","",values); 
                                        hasSaved = true; //只是写入一次成功即可.
                                    }catch(Exception ex){
                                        //写入异常时停止写入,提示后仍按已保存返回
                                        showMessage("写入缓存数据出错.");
                                        hasSaved = true;
                                        break;
                                    }
                                    
                                }
                            }
                        }
                    }
                }catch(Exception ex){
                    showMessage("写入缓存数据出错.");
                }           
            }

            //关闭数据库链接
            if(db != null)
            {
                try{db.close();}catch(Exception ex){}
            }
             if(helper != null)
            {
                try{helper.close();}catch(Exception ex){}
            }
            // True after at least one insert call, or after an insert exception; an empty Item
            // array returns false.
            return hasSaved;
        }
        return false;
    }
    
    //加载下一页
    private void loadNextPage(){
        if(items==null || adapter==null){
            return;
        }
        else
        {   
            // The next page starts at the current item count: with 20 items the query is limit
            // 20,20.
            int start =(items!=null)?items.size():0;
            loadCache(start,20);
        }
    }

	/**
	 * page and index are ignored; each pull refresh requests the full list from the server.
	 */
	@Override
	public void onRefresh(XListView list, int page, int index) {
		this.requestAccounts();
	}

	/**
	 * More rows come only from the local cache, and the footer load is stopped right after the
	 * read returns.
	 */
	@Override
	public void onLoadMore(XListView list, int page, int index) {
		//加载更多数据
        this.setEmptyVisible(true);
        loadNextPage();
        list.stopFooterLoad();		
	}
}
