/*
 * Shows a list of houses for rent or sale, read from a bundled JSON asset, and lets a row open a
 * map at its address. onCreate creates the houses list before loadHouses fills it, then attaches
 * the adapter to the ListView. Each row in houses is a map keyed by house, address, phone, type
 * and img, and showHouseOnMap reads the address key from it by list position. Clicks are handled
 * by separate listener classes, each given this activity: the publish button, the back button, row
 * clicks and the top tool panel's buttons.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renterix.util.HttpRequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 房屋租售列表
 */
public class HouseSellListActivity extends BaseActivity {

    ListView listView;
    ArrayList houses;
    HouseSellListAdapter adapter;

    /**
     * The houses come from assets/house_sell.json: house, address, phone, type and the name of
     * the row's picture among the app's drawables.
     */
    private void loadHouses() {
        try {
            // The whole asset is read into one string and parsed as a JSON array. A read or parse
            // failure, or a row missing any of the five keys, jumps to the catch, which shows a
            // single toast and keeps the rows already added.
            JSONArray rows = new JSONArray(HttpRequestTask.read(getAssets().open("house_sell.json")));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("house", row.getString("house"));
                item.put("address", row.getString("address"));
                item.put("phone", row.getString("phone"));
                item.put("type", row.getString("type"));
                // img holds the drawable's resource id as a string. getIdentifier returns 0 when
                // no drawable has that name, so such a row carries "0".
                item.put("img", String.valueOf(getResources().getIdentifier(row.getString("img"), "drawable", getPackageName())));
                houses.add(item);
            }
        } catch (Exception e) {
            showToast("房屋数据有误");
        }
    }

    void updateItem(int position) {
    }

    /**
     * Opens MapActivity with only the textual address. longitude and dimension are sent as empty
     * strings and num as "1". position must be a valid index into houses, or get throws.
     */
    void showHouseOnMap(int position) {

        if (houses != null) {

            String address = (String) ((Map) houses.get(position)).get("address");

            // A missing or empty address shows the same toast as a missing list, and no map is
            // opened.
            if (address != null && !address.equals("")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClass(this, MapActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                intent.putExtra("longitude", "");
                intent.putExtra("dimension", "");
                intent.putExtra("placedesc", address);
                intent.putExtra("num", "1");

                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

            } else {
                showToast("位置有误");
            }

        } else {
            showToast("位置有误");
        }

    }

    /**
     * The rent and sell buttons each get their own close listener over the tools_top_host panel.
     * One shared listener instance serves both the panel itself and the cancel button.
     */
    private void initToolbar() {

        Button rentButton = (Button) findViewById(R.id.tools_type_1);
        Button sellButton = (Button) findViewById(R.id.tools_type_2);

        LinearLayout toolsTopHost = (LinearLayout) findViewById(R.id.tools_top_host);

        rentButton.setOnClickListener(new HouseSellPopupCloseListener(this, toolsTopHost));
        sellButton.setOnClickListener(new HouseSellMenuCloseListener(this, toolsTopHost));

        HouseSellBannerCloseListener bannerCloseListener = new HouseSellBannerCloseListener(this, toolsTopHost);

        toolsTopHost.setOnClickListener(bannerCloseListener);
        ((Button) findViewById(R.id.type_cancel)).setOnClickListener(bannerCloseListener);

    }

    final void showToolbar() {

        findViewById(R.id.tools_top_host).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_sell_list);

        // houses must exist before loadHouses, which adds to it. A null list would throw inside
        // the try and be reported as bad data.
        houses = new ArrayList();
        adapter = new HouseSellListAdapter(this, this);
        loadHouses();

        listView = (ListView) findViewById(R.id.house_list);
        listView.setAdapter(adapter);

        // The back button is looked up inside the common title host. The title text and the submit
        // view are found from the whole layout.
        Button back = (Button) findViewById(R.id.ra_g_common_title_host).findViewById(R.id.ra_back);
        TextView titleText = (TextView) findViewById(R.id.ra_title_txt);
        titleText.setText("房屋租售");

        TextView operBtn = (TextView) findViewById(R.id.ra_submit);
        operBtn.setText("发布");
        operBtn.setVisibility(View.VISIBLE);

        operBtn.setOnClickListener(new HouseSellListPublishListener(this));

        back.setOnClickListener(new HouseSellListBackListener(this));

        listView.setOnItemClickListener(new HouseSellListItemClickListener(this));

        initToolbar();
    }

}
