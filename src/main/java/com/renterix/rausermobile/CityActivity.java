/*
 * Lets the user pick a city from a two-level list backed by a bundled SQLite database: provinces
 * first, then the cities of the chosen province. onCreate wires the adapter to the cities list,
 * opens the database through openDatabase and fills the list with loadProvinces. loadProvinces
 * also keeps its rows in provinces, so onKeyDown can put them back when Back is pressed while
 * cities are shown, without querying again. Every row map carries name, id and an isprovince flag.
 * selectCity returns the chosen city id under the city extra with result code 1.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 天气城市
 */
public class CityActivity extends BaseActivity {
    // 城市列表
    ListView cityList;

    /**
     * Binds each row's name to the city text view.
     */
    SimpleAdapter adapter;
    /**
     * Adapter's backing list. It is assigned once in onCreate and afterwards only cleared and
     * refilled, with either provinces or cities.
     */
    List<Map<String, Object>> cities;
    /**
     * Province rows from the last successful loadProvinces. onKeyDown copies them back into
     * cities.
     */
    List provinces;

    ImageButton switchButton;

    private SQLiteDatabase database = null;

    /**
     * True while provinces are listed. onKeyDown reads it to decide whether Back returns to
     * provinces or goes to the default handling.
     */
    boolean inProvinceView = true;

    // 加载sqlite数据
    public SQLiteDatabase openDatabase() {
        // Copies the raw db_weather resource to the app's own database path ra_weather.db
        // (getDatabasePath) on first run only. An existing file is reused as is. Returns null if
        // opening fails, and loadProvinces then shows a toast.
        SQLiteDatabase sqdb = null;
        File file = getDatabasePath("ra_weather.db");
        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
                InputStream inputStream = getApplicationContext().getResources().openRawResource(R.raw.db_weather);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                fileOutputStream.write(buffer);
                inputStream.close();
                fileOutputStream.close();
            }
            // Opens the copied file. The null argument selects the default cursor factory.
            sqdb = SQLiteDatabase.openOrCreateDatabase(file, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sqdb;
    }

    // 获取省份列表
    public void loadProvinces() {
        // Depends on openDatabase having returned a database. With null, only a toast is shown and
        // the list is left as it was.
        if (database != null) {
            provinces = new ArrayList();
            try {
                // Each province row becomes a map with its _id as id and isprovince set to true.
                Cursor cursor = database.rawQuery("select * from provinces", null);    //查询全部数据
                while (cursor.moveToNext()) {
                    Map hash = new HashMap();
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    hash.put("name", cursor.getString(cursor.getColumnIndex("name")));
                    hash.put("id", id);
                    hash.put("isprovince", true);
                    provinces.add(hash);
                }
                // The rows are copied into cities instead of replacing the list, because the
                // adapter holds the cities list object itself.
                cities.clear();
                cities.addAll(provinces);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } catch (Exception e) {
                Log.w("getProvinces", e.getMessage());
            }
        } else showToast("加载省份数据失败");
    }

    /**
     * The list is cleared before the database check. Rows come from citys where province_id equals
     * provinceId; city_num becomes the id and isprovince is false.
     */
    public void loadCities(String provinceId) {
        cities.clear();
        if (database != null) {
            try {
                Cursor cursor = database.rawQuery("select * from citys where province_id=" + provinceId, null);
                while (cursor.moveToNext()) {
                    Map hash = new HashMap();
                    String id = cursor.getString(cursor.getColumnIndex("city_num"));
                    hash.put("name", cursor.getString(cursor.getColumnIndex("name")));
                    hash.put("id", id);
                    hash.put("isprovince", false);
                    cities.add(hash);
                }
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } catch (Exception e) {
                Log.w("getProvinces", e.getMessage());
            }
        } else showToast("加载城市数据失败");
    }

    /**
     * Always sets result code 1 with the city id under city and then closes; this method has no
     * result 0 path.
     */
    public void selectCity(String cityid) {
        Intent intent = new Intent();
        intent.putExtra("city", cityid);

        setResult(1, intent);
        finish();
    }

    // 创建完成
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);

        // 后退
        Button btnBack = (Button) findViewById(R.id.ra_title).findViewById(R.id.ra_back);
        btnBack.setOnClickListener(new CityConfirmListener(this));

        // 标题
        TextView title = (TextView) findViewById(R.id.ra_title_txt);
        title.setText(getResources().getString(R.string.menu_city));

        // 切换
        switchButton = (ImageButton) findViewById(R.id.ra_switch_btn);
        switchButton.setOnClickListener(new CitySwitchListener(this));

        // 列表
        cities = new ArrayList();
        cityList = (ListView) findViewById(R.id.ra_city_list);
        adapter = new SimpleAdapter(this, cities, R.layout.city_item, new String[]{"name"}, new int[]{R.id.ra_city});
        cityList.setAdapter(adapter);
        cityList.setOnItemClickListener(new CityItemClickListener(this));

        // 查询
        database = openDatabase();
        // Reads the database opened on the line above. A null return gives a toast instead of a
        // list.
        loadProvinces();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back while cities are shown swaps the saved province rows back in and sets
        // inProvinceView to true, without calling super.onKeyDown. Any other key, and Back while
        // provinces are shown, goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && !inProvinceView) {
            cities.clear();
            cities.addAll(provinces);
            if (adapter != null)
                adapter.notifyDataSetChanged();
            inProvinceView = true;
        } else result = super.onKeyDown(keyCode, event);
        return result;
    }
}
