/*
 * Runs the flea-market ("跳蚤市场") screen: a sliding menu with a category list on the right and an
 * expandable list of market items in the center. A pull-down on the item list calls
 * requestMarketData, and a refresh of the category list calls requestClassList. Both requests, and
 * comment submission, are sent with HttpRequestTask to a MarketHandler that holds this activity.
 * Reply text is turned into state by parseMarketData and loadCategories. filterMarketData rebuilds
 * groupItems from marketData using the "sellto" and "idclass" entries in filterParams, and list
 * group positions index into groupItems. For comments, showCommentBox records the target item and
 * reply target, submitComment sends the request and keeps its body in commentRequest, and
 * appendComment adds a local copy of that comment to the item's "Comms" array.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.controls.OnGroupScrollListener;
import com.renterix.controls.RoundImageView;
import com.renterix.controls.XExpandableListView;
import com.renterix.controls.XListView;
import com.renterix.controls.XListViewListener;
import com.renterix.controls.XSlidingMenu;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MarketActivity extends BaseActivity implements OnGroupScrollListener, XListViewListener {
    XSlidingMenu slidingMenu;
    XExpandableListView marketList;
    XListView classListView;
    TextView subTitleText;
    LinearLayout noDataHost;
    TextView sellTab;
    TextView buyTab;
    View sellLine;
    View buyLine;
    LinearLayout submitHost;
    LinearLayout commentHost;
    EditText commentInput;
    /**
     * Reply target. showCommentBox sets these three fields and submitComment and appendComment
     * read them. Each time the box opens they are reset, and toIdCustomer and toSignature stay
     * empty unless a reply finds the comment being answered.
     */
    String toIdCustomer = "";
    String toSignature = "";
    String idSundries = "";
    /**
     * Holds String values under "sellto" and "idclass". parseMarketData resets them to "0" and
     * "--" on every new market reply.
     */
    Map filterParams;
    /**
     * Body of the last submitted comment. appendComment copies its "comment", "toIdcustomer" and
     * "idsundries" values into the local comment entry.
     */
    JSONObject commentRequest;
    UserInfo currentUser;
    MarketExpandableAdapter marketAdapter;
    SimpleAdapter classAdapter;
    /**
     * Backing list of classAdapter. Each entry is a map with "classify" (the shown text) and
     * "idclass" keys.
     */
    ArrayList classList;
    /**
     * Whole parsed market reply. groupItems is the filtered subset that the list groups index
     * into.
     */
    JSONObject marketData;
    JSONArray groupItems;
    /**
     * Group index of the item that the comment box was last opened for.
     */
    int selectedIndex;
    LocationClient locationClient = null;
    /**
     * A value of 0 here is treated by calcDistance as "no position". startLocation resets both
     * coordinates to 0 before each request.
     */
    double currentLongitude = 0;
    double currentLatitude = 0;
    /**
     * True while a location request is outstanding. It stops startLocation from issuing a second
     * requestLocation.
     */
    boolean locating = false;

    @SuppressLint("HandlerLeak")
    Handler handler = new MarketHandler(this);

    /**
     * Returns 0 if any coordinate is exactly 0. Otherwise it rounds the DistanceUtil result to a
     * whole number: for example, 1234.6 formats as "1235" with pattern "0", which has no grouping
     * separator, so parseInt accepts even values like 12345.6 giving 12346.
     */
    int calcDistance(double startLongitude, double startLatitude, double endLongitude, double endLatitude) {
        int distance = 0;
        if (startLongitude == 0 || startLatitude == 0 || endLongitude == 0 || endLatitude == 0) {
            return distance;
        }

        LatLng startPosition = new LatLng(startLatitude, startLongitude);
        LatLng endPosition = new LatLng(endLatitude, endLongitude);
        DecimalFormat df = new DecimalFormat("0");
        distance = Integer.parseInt(df.format(DistanceUtil.getDistance(startPosition, endPosition)));

        return distance;
    }

    /**
     * Returns null when the text does not match the pattern; the stack trace is printed, not
     * thrown.
     */
    private Date parseDate(String dateString, String pattern) {
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        Date dateValue = null;
        try {
            dateValue = df.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateValue;
    }

    /**
     * Closes the comment box first, then appends a comment built from commentRequest, the reply
     * target fields and currentUser to the "Comms" array of group selectedIndex, and refreshes the
     * adapter. A missing group or "Comms" key throws a JSONException, which is caught and leaves
     * the list unchanged.
     */
    void appendComment(int selectedIndex) {
        resetCommentInput();
        if (groupItems != null && groupItems.length() > 0) {
            JSONObject newItem;
            try {
                newItem = groupItems.getJSONObject(selectedIndex);
                if (newItem != null) {
                    JSONArray newItemComments = newItem.getJSONArray("Comms");
                    if (newItemComments != null && commentRequest != null) {
                        JSONObject comment = new JSONObject();
                        comment.put("comments", commentRequest.getString("comment"));
                        comment.put("toIdcustomer", commentRequest.getString("toIdcustomer"));
                        comment.put("idsundries", commentRequest.getString("idsundries"));
                        comment.put("toSignature", toSignature);
                        comment.put("idcourse", "");
                        comment.put("signature", currentUser.signature);
                        comment.put("idcustomer", currentUser.idcustomer);
                        // Same pattern that formatTime parses, so the new local entry can be shown
                        // as a relative time like the server's entries.
                        comment.put("curdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

                        newItemComments.put(comment);

                        if (marketAdapter != null) {
                            marketAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one "l"-size URL per image id, in list order, and opens the pager at curIndex. An
     * empty list opens nothing.
     */
    void openImagePager(int curIndex, List<String> imgIds, String idSundries) {
        if (imgIds.size() > 0) {
            String[] urls = new String[imgIds.size()];
            for (int i = 0; i < imgIds.size(); i++) {
                urls[i] = ServiceUrls.marketImgSizedUrl(this, idSundries, imgIds.get(i), "l");
            }

            Intent newIntent = new Intent(this, ImagePagerActivity.class);
            newIntent.putExtra("image_urls", urls);
            newIntent.putExtra("image_index", curIndex);
            startActivity(newIntent);
        }
    }

    void loadAvatar(String idCustomer, String size, RoundImageView imageView) {
        String url = ServiceUrls.headImgUrl(this, idCustomer, size);
        // Both drawables go to the options as the default avatar. The setup is repeated for every call.
        ImageLoader.getInstance().displayImage(url, imageView, new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_headimg)
                .showImageOnFail(R.drawable.default_headimg)
                .cacheInMemory(true).cacheOnDisc(true).build());
    }

    /**
     * A null or empty imgId hides the view instead of loading anything.
     */
    void loadImage(String idSundries, String imgId, String imgSize, ImageView imageView) {
        if (imgId != null && !imgId.equals("")) {
            String url = ServiceUrls.marketImgSizedUrl(this, idSundries, imgId, imgSize);
            ImageLoader.getInstance().displayImage(url, imageView, new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.accept_img_loading)
                    .showImageOnFail(R.drawable.accept_img_failure)
                    .cacheInMemory(true).cacheOnDisc(true).build());
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless initClassMenu has run. The list is cleared before parsing, so a parse
     * error leaves it empty or partly filled. Entries with an empty classify or idclass are
     * skipped. For example, items [{classify:"书", idclass:"3"}] give the list "全部"/"--" followed
     * by "书"/"3".
     */
    void loadCategories(String strResponse, boolean isClassReply) {
        if (classList != null && classAdapter != null) {
            classList.clear();
            try {
                JSONTokener jsonResponse = new JSONTokener(strResponse);
                JSONObject jsonObj = new JSONObject(jsonResponse);

                JSONArray categories = null;
                if (isClassReply) {
                    // Class list replies carry "item" at the top level. Others nest it
                    // under "CObj".
                    categories = jsonObj.getJSONArray("item");
                } else {
                    // getJSONObject and getJSONArray throw on a missing key, and the catch below
                    // turns that into the error message.
                    categories = jsonObj.getJSONObject("CObj").getJSONArray("item");
                }
                if (categories != null && categories.length() > 0) {
                    JSONObject category;
                    String classify;
                    String idClass;

                    HashMap<String, Object> mapItem;
                    for (int i = 0, j = categories.length(); i < j; i++) {
                        category = categories.getJSONObject(i);
                        if (category != null) {
                            classify = category.getString("classify");
                            idClass = category.getString("idclass");
                            if (classify != null && !classify.equals("") && idClass != null && !idClass.equals("")) {
                                mapItem = new HashMap<String, Object>();
                                mapItem.put("classify", classify);
                                mapItem.put("idclass", idClass);
                                classList.add(mapItem);
                            }
                        }
                    }
                    // The "全部" entry, with idclass "--", goes first, and only when the response
                    // had at least one category. filterMarketData treats "--" as no class filter.
                    HashMap<String, Object> mapAllMarkets = new HashMap<String, Object>();
                    mapAllMarkets.put("classify", "全部");
                    mapAllMarkets.put("idclass", "--");
                    classList.add(0, mapAllMarkets);
                }
                if (classAdapter != null) {
                    classAdapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                showMessage("写入缓存数据出错.");
            }
        }
    }

    final void filterMarketData() {
        try {
            // groupItems is rebuilt from scratch. It stays empty unless both filter values are
            // non-empty and marketData is set.
            groupItems = new JSONArray();

            String sellto = "";
            String idClass = "";
            if (filterParams != null) {
                if (filterParams.containsKey("sellto")) {
                    sellto = (String) filterParams.get("sellto");
                }
                if (filterParams.containsKey("idclass")) {
                    idClass = (String) filterParams.get("idclass");
                }

                // "0" highlights the sell tab. Any other value, including an empty one, highlights
                // the buy tab.
                if (sellto.equals("0")) {
                    buyLine.setVisibility(View.INVISIBLE);
                    sellLine.setVisibility(View.VISIBLE);
                    sellTab.setTextColor(getResources().getColor(R.color.orange));
                    buyTab.setTextColor(getResources().getColor(R.color.fontcolor));
                } else {
                    buyLine.setVisibility(View.VISIBLE);
                    sellLine.setVisibility(View.INVISIBLE);
                    buyTab.setTextColor(getResources().getColor(R.color.orange));
                    sellTab.setTextColor(getResources().getColor(R.color.fontcolor));
                }
                if (!sellto.equals("") && !idClass.equals("") && marketData != null) {
                    JSONArray dataArray = marketData.getJSONArray("Item");
                    if (dataArray != null && dataArray.length() > 0) {
                        JSONObject item;

                        for (int i = 0; i < dataArray.length(); i++) {
                            item = dataArray.getJSONObject(i);
                            if (item != null) {
                                // "--" (the "全部" entry) filters on sellto only. For example,
                                // sellto "1" with idclass "7" keeps only items whose sellto is "1"
                                // and whose idclass is "7".
                                if (idClass.equals("--")) {
                                    if (item.getString("sellto").equals(sellto)) {
                                        groupItems.put(item);
                                    }
                                } else {
                                    if (item.getString("idclass").equals(idClass) && item.getString("sellto").equals(sellto)) {
                                        groupItems.put(item);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (marketAdapter != null) {
                marketAdapter.notifyDataSetChanged();
                // Every group is expanded after each refilter, so an item's comments show without
                // a tap.
                for (int index = 0; index < marketAdapter.getGroupCount(); index++) {
                    marketList.expandGroup(index);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Hides the no-data view while a request is in progress, or when the unfiltered reply has at
     * least one item. A filter that matches nothing therefore still hides it.
     */
    void updateEmptyView(boolean isProgress) {
        if (noDataHost != null) {
            try {
                if (isProgress || (marketData != null && marketData.getJSONArray("Item").length() > 0)) {
                    noDataHost.setVisibility(View.GONE);
                } else {
                    noDataHost.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
            }
        }
    }

    private void initMarketList() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_market, null);
        slidingMenu.setCenterView(view);

        marketAdapter = new MarketExpandableAdapter(this, this);
        marketList = (XExpandableListView) view.findViewById(R.id.market_list);
        marketList.setPullLoadEnable(false);    // 禁用底部上拉加载事件
        marketList.setXListViewListener(this);
        marketList.triggerHeaderRefresh(0);
        marketList.setAdapter(marketAdapter);
        // Each listener is given this activity, so clicks can reach its package-level methods.
        marketList.setOnItemClickListener(new MarketListItemClickListener(this));
        marketList.setOnGroupClickListener(new MarketGroupClickListener(this));
    }

    final void openMyMarket() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(this, MyMarketActivity.class);
        startActivity(intent);
    }

    final void openMarketAdd() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(this, MarketAddActivity.class);
        // Request code 1 is the value onActivityResult checks to trigger a reload.
        startActivityForResult(intent, 1);
    }

    private void requestMarketData() {
        if (currentUser != null) {
            // Hides the no-data view while the request is in flight. Every failure branch below
            // calls updateEmptyView(false) to restore it.
            updateEmptyView(true);

            JSONObject request = new JSONObject();
            try {
                request.put("auth", currentUser.auth);
                request.put("echotext", "YOUR_ECHO_TEXT");
            } catch (Exception e) {
                updateEmptyView(false);
                // Ends the pull-down refresh on this early return, since no reply will arrive to
                // end it.
                marketList.stopHeaderRefresh();
                showToast("准备请求数据出错.");
                return;
            }
            String url = ServiceUrls.marketListUrl(this);
            new HttpRequestTask(this, "", false, handler, url, "application/json", HttpRequestTask.encodeBody(request.toString()), 1, 2).send();
            Log.w("getMarketData-url", url);
        } else {
            marketList.stopHeaderRefresh();
            updateEmptyView(false);
            showToast("请先登录.");
        }
    }

    private void initClassMenu() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_business_class, null);
        slidingMenu.setRightView(view);

        classList = new ArrayList();
        // SimpleAdapter binds each entry's "classify" value to R.id.cname. Entries must be added
        // to classList in place, because the adapter keeps this list.
        classAdapter = new SimpleAdapter(this, classList, R.layout.activity_business_class_item, new String[]{"classify"}, new int[]{R.id.cname});
        classListView = (XListView) findViewById(R.id.class_list);

        classListView.setPullLoadEnable(false);    // 禁用底部上拉加载事件
        classListView.setXListViewListener(this);
        classListView.setAdapter(classAdapter);
        classListView.setOnItemClickListener(new MarketClassItemClickListener(this));
    }

    private void requestClassList() {
        // The session user is loaded again here, so a login made after onCreate is picked up.
        // requestMarketData uses this same field.
        currentUser = LoginSession.getCustomer(this);
        if (currentUser != null) {
            updateEmptyView(true);

            JSONObject request = new JSONObject();
            try {
                request.put("auth", currentUser.auth);
                request.put("echotext", "YOUR_ECHO_TEXT");
            } catch (Exception e) {
                updateEmptyView(false);
                showToast("准备请求数据出错.");
                return;
            }
            String url = ServiceUrls.marketClassUrl(this);
            new HttpRequestTask(this, "", false, handler, url, "application/json", HttpRequestTask.encodeBody(request.toString()), 2, 2).send();
            Log.w("startGetData-url", url);
        } else {
            updateEmptyView(false);
            showToast("请先登录.");
        }
    }

    /**
     * Turns the bottom bar back into the submit buttons, clears and unfocuses the input, and hides
     * the keyboard if it is active.
     */
    final void resetCommentInput() {
        submitHost.setVisibility(View.VISIBLE);
        commentHost.setVisibility(View.GONE);
        commentInput.setText("");
        commentInput.clearFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(commentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    final void submitComment() {
        // The text is trimmed, so input of only spaces sends nothing.
        String comment = commentInput.getText().toString().trim();
        if (comment != null && !comment.equals("")) {
            if (currentUser != null) {
                // The body is kept in a field, not a local, because appendComment reads it back
                // later.
                commentRequest = new JSONObject();
                try {
                    commentRequest.put("comment", comment);
                    commentRequest.put("idsundries", this.idSundries);
                    commentRequest.put("toIdcustomer", toIdCustomer);
                    commentRequest.put("auth", currentUser.auth);
                    commentRequest.put("idcustomer", currentUser.idcustomer);
                    commentRequest.put("auth", currentUser.auth);
                    commentRequest.put("echotext", "YOUR_ECHO_TEXT");
                } catch (Exception e) {
                    updateEmptyView(false);
                    showToast("准备请求数据出错.");
                    return;
                }
                String url = ServiceUrls.updateMarketCommentUrl(this);
                new HttpRequestTask(this, "", false, handler, url, "application/json", HttpRequestTask.encodeBody(commentRequest.toString()), 3, 2).send();
                Log.w("startGetData-url", url);
            } else {
                updateEmptyView(false);
                showToast("请先登录.");
            }
        }
    }

    /**
     * The client and its options are created once and reused. The coordinates are zeroed first, so
     * calcDistance returns 0 until a new position is stored.
     */
    private void startLocation() {
        currentLongitude = 0;
        currentLatitude = 0;
        if (locationClient == null) {
            locationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
            locationClient.registerLocationListener(new MarketLocationListener(this)); // 注册监听函数

            LocationClientOption mOption = new LocationClientOption();
            mOption.setLocationMode(LocationMode.Hight_Accuracy);
            mOption.setCoorType("bd09ll"); // 百度经纬度坐标系 
            mOption.setIsNeedAddress(true); // 返回的定位结果包含地址信息
            mOption.setNeedDeviceDirect(false); // 不需要返回手机机头的方向
            locationClient.setLocOption(mOption);
        }

        // For a started client a new request is made only when none is outstanding, and locating
        // is set only if requestLocation returns 0. A client that is not started is started and
        // counted as locating.
        if (locationClient.isStarted()) {
            if (!locating) {
                if (locationClient.requestLocation() == 0) {
                    locating = true;
                } else {
                    locating = false;
                }
            }
        } else {
            locationClient.start();
            locating = true;
        }
    }

    /**
     * Opens the comment box for a group. The view tag is "group|comment", so "2|0" means group 2
     * and, for a reply, its first comment. Replying to your own comment returns early and does not
     * open the box. A group index outside groupItems still opens the box, with idSundries left
     * empty.
     */
    public void showCommentBox(View v, boolean isReply) {
        idSundries = "";
        toSignature = "";
        toIdCustomer = "";
        // 标签格式: 分组序号|评论序号
        String[] tags = v.getTag().toString().split("[|]");
        int groupId = Integer.parseInt(tags[0]);

        selectedIndex = groupId;
        if (groupItems != null && groupItems.length() > 0 && groupId < groupItems.length()) {
            try {
                JSONObject groupItem = groupItems.getJSONObject(groupId);
                idSundries = groupItem.getString("idsundries");
                if (isReply) {
                    // Only replies read the second tag part, so a plain comment tag may hold just
                    // the group number.
                    int childId = Integer.parseInt(tags[1]);
                    JSONArray childItems = groupItem.getJSONArray("Comms");
                    JSONObject childItem = childItems.getJSONObject(childId);
                    if (childItem != null) {
                        toIdCustomer = childItem.getString("idcustomer");
                        toSignature = childItem.getString("signature");
                        if (toIdCustomer.equals(currentUser.idcustomer)) {
                            return;
                        }
                        commentInput.setHint("回复" + toSignature);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        submitHost.setVisibility(View.GONE);
        commentHost.setVisibility(View.VISIBLE);
        commentInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) commentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard for the focused input.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        // Scrolls the list so the commented group is in view.
        marketList.setSelection(groupId);
    }

    @Override
    public void onGroupScrollUp(XExpandableListView listView, int page, int index) {
        if (subTitleText != null) {
            // The subtitle goes back to "全部" because parseMarketData resets the category filter to
            // "--" when the reply arrives.
            subTitleText.setText("全部");
        }
        requestMarketData();
    }

    @Override
    public void onGroupScrollDown(XExpandableListView listView, int page, int index) {
    }

    @Override
    public void onRefresh(XListView listView, int page, int index) {
        // A refresh of the category list reloads the categories only, not the market items.
        requestClassList();
    }

    @Override
    public void onLoadMore(XListView listView, int page, int index) {
    }

    public void parseMarketData(String strResponse) {
        if (strResponse != null && !strResponse.equals("")) {
            // Cleared before parsing so that a reply that fails to parse leaves no old data, and
            // updateEmptyView then reports no data.
            marketData = null;
            try {
                JSONTokener jsonResponse = new JSONTokener(strResponse);
                marketData = new JSONObject(jsonResponse);

                // groupItems briefly holds every item. filterMarketData then replaces it with the
                // sell items ("0") of all classes.
                groupItems = marketData.getJSONArray("Item");
                if (filterParams == null) {
                    filterParams = new HashMap<String, Object>();
                }
                filterParams.put("sellto", "0");
                filterParams.put("idclass", "--");
                filterMarketData();

            } catch (Exception e) {
                Log.w("imgDownError", e.getMessage());
            }
        }
    }

    // 距离当前时间
    public String formatTime(String strTime) {
        String strDate = "";
        Date curDate = new Date();
        Date dt = parseDate(strTime, "yyyy-MM-dd HH:mm:ss");

        // 86400000 ms is one day. Hours and minutes come from the remainder after the whole days,
        // using 3600000 ms per hour and 60000 ms per minute.
        int totalDays = (int) ((curDate.getTime() - dt.getTime()) / 86400000L);
        long hourLeaveMilliseconds = (curDate.getTime() - dt.getTime()) % 86400000L;
        int days = totalDays;
        int hours = (int) (hourLeaveMilliseconds / 3600000L);
        int minutes = (int) (hourLeaveMilliseconds % 3600000L / 60000L);
        if (totalDays >= 7 && totalDays < 30) {
            strDate = "一周前";
        } else if (totalDays >= 30 && totalDays < 90) {
            strDate = "一个月前";
        } else if (totalDays >= 90) {
            strDate = "三个月前";
        } else if (totalDays < 7) {
            strDate = "" + (days > 0 ? days + "天" : "") + (hours > 0 ? hours + "小时" : "") + (minutes > 0 ? minutes + "分钟" : "");
        } else {
            strDate = strTime;
        }
        return strDate;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from openMarketAdd, and a result code of 1 triggers a reload of the
        // whole list.
        if (requestCode == 1) {   // 如果从创建市场页面返回
            if (resultCode == 1) {   // 并且成功提交了创建请求，刷新所有市场数据
                if (marketList != null) {
                    marketList.triggerHeaderRefresh(0);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_list_main);

        // currentUser may be null here; the request methods check for that and show "请先登录."
        // instead of sending.
        currentUser = LoginSession.getCustomer(this);
        filterParams = new HashMap();
        slidingMenu = ((XSlidingMenu) findViewById(R.id.sMenu));

        // The category menu and the market list fill the sliding menu's right and center views,
        // and both must exist before their views are looked up below.
        initClassMenu();
        initMarketList();

        submitHost = (LinearLayout) findViewById(R.id.submit_host);
        commentHost = (LinearLayout) findViewById(R.id.comment_host);
        noDataHost = (LinearLayout) findViewById(R.id.nodata_host);
        View headTopBar = this.findViewById(R.id.ra_g_common_title_host);
        Button backButton = (Button) headTopBar.findViewById(R.id.ra_back);
        TextView titleText = (TextView) headTopBar.findViewById(R.id.ra_title_txt);
        titleText.setText("跳蚤市场");
        subTitleText = (TextView) headTopBar.findViewById(R.id.ra_title_sub_txt);
        subTitleText.setText("全部");

        Button menuButton = (Button) headTopBar.findViewById(R.id.ra_menu);
        menuButton.setVisibility(View.VISIBLE);

        menuButton.setOnClickListener(new MarketClassMenuClickListener(this));
        Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");

        TextView tv_icon1 = (TextView) findViewById(R.id.new_publish_icon);
        tv_icon1.setTypeface(iconfont);
        LinearLayout publishButton = (LinearLayout) findViewById(R.id.ra_new_host);
        publishButton.setOnClickListener(new MarketPublishClickListener(this));

        TextView tv_icon2 = (TextView) findViewById(R.id.my_publish_icon);
        tv_icon2.setTypeface(iconfont);
        LinearLayout myMarketButton = (LinearLayout) findViewById(R.id.ra_my_host);
        myMarketButton.setOnClickListener(new MarketMyMarketClickListener(this));

        Button btnComment = (Button) findViewById(R.id.ra_send_btn);
        btnComment.setOnClickListener(new MarketSendClickListener(this));
        commentInput = (EditText) findViewById(R.id.ra_comment);

        sellTab = (TextView) findViewById(R.id.ra_sell);
        buyTab = (TextView) findViewById(R.id.ra_buy);
        sellLine = findViewById(R.id.ra_line1);
        buyLine = findViewById(R.id.ra_line2);

        DisplayMetrics dm;
        dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        sellTab.setOnClickListener(new MarketSellTabClickListener(this));
        buyTab.setOnClickListener(new MarketBuyTabClickListener(this));
        backButton.setOnClickListener(new MarketCloseClickListener(this));
        noDataHost.setOnClickListener(new MarketRefreshClickListener(this));

        // Location starts as soon as the screen opens, independent of the data requests.
        startLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop() errors are ignored. Clearing the field makes a later startLocation build a new
        // client.
        if (locationClient != null) {
            try {
                locationClient.stop();
            } catch (Exception e) {
            }
        }
        locationClient = null;
    }
}
