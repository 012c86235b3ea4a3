/*
 * Loads a province-and-city configuration from the traffic config URL and shows it as a list.
 * requestCities shows a progress message and sends the request, and the reply goes to handler.
 * parseCities turns the JSON into province maps that each hold a list of city maps, appends them
 * to displayedCities, and keeps a deep copy in allCities. While showAll is false, the back key
 * restores displayedCities from allCities. finishWithDetail returns a Bundle with result 1.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renterix.api.ServiceUrls;
import com.renterix.util.HttpRequestTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TrafficCityActivity extends BaseActivity {

	/**
	 * displayedCities is the list the adapter holds, so it is changed in place with clear and
	 * addAll rather than replaced. allCities is a separate copy of the full province list.
	 */
	List<Map<String,Object>> allCities,displayedCities;
	SimpleAdapter cityAdapter;
	ListView cityListView;
	/**
	 * False while displayedCities holds something other than the full list. onKeyDown then
	 * restores the list instead of passing the key on.
	 */
	boolean showAll=true;
	@SuppressLint("HandlerLeak")
	Handler handler= new TrafficCityMessageHandler(this);
	/**
	 * Copies the list by writing it out with Java serialization and reading it back. The nested
	 * maps and lists become new objects, so later edits to one list do not reach the other. Every
	 * element must be Serializable, or writeObject throws.
	 */
	public static List deepCopy(List<?> src) throws IOException, ClassNotFoundException{
	    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
	    ObjectOutputStream out = new ObjectOutputStream(byteOut);
	    out.writeObject(src);
	    ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
	    ObjectInputStream in = new ObjectInputStream(byteIn);
	    return (List<?>) in.readObject();
	}
	/**
	 * Result code 1 marks a selection, and the chosen entry's details travel as a nested Bundle
	 * under "detail".
	 */
	public void finishWithDetail(Bundle detailBundle){
		Intent intent =new Intent();
		intent.putExtra("detail",detailBundle);
		this.setResult(1,intent);	
		this.finish();
	}
	
	/**
	 * The reply is not returned here. It arrives at handler.
	 */
	public void requestCities(){		
		showProgress("加载数据...");
		String url=ServiceUrls.trafficConfigUrl(this);
		 new HttpRequestTask(this,
				null,
				false,
				this.handler,
				url,
				null,
				null,
				0,
				1
				).send();
		 Log.w("GetTrafficCity", url );
	}
	/**
	 * The expected input is a "configs" array of objects, each with province_name and a "citys"
	 * array. Each city item carries city_id, city_name, engineno, classno and registno, and all
	 * but city_name are ints. Province maps and city maps both use the key "city" for the shown
	 * name, so one adapter layout can show either level.
	 */
	public void parseCities(String content){
		try{
			JSONTokener jsonParser = new JSONTokener(content);
			JSONObject json = new JSONObject(jsonParser);
			JSONArray results= json.getJSONArray("configs");
			if(results!=null){
				for(int i=0;i<results.length();i++){

					Map titleMap =new HashMap();
					JSONArray citys =results.getJSONObject(i).getJSONArray("citys");
					titleMap.put("city", results.getJSONObject(i).getString("province_name"));
					List cityGroup=new ArrayList();
					if(citys!=null){
						for(int j=0;j<citys.length();j++){
							Map itemMap=new HashMap();
							int cityId=citys.getJSONObject(j).getInt("city_id");
							String cityName =citys.getJSONObject(j).getString("city_name");
							int engineNo =citys.getJSONObject(j).getInt("engineno");
							int classNo=citys.getJSONObject(j).getInt("classno");
							int registNo=citys.getJSONObject(j).getInt("registno");
							itemMap.put("city_id",cityId);
							itemMap.put("city",cityName);
							itemMap.put("engineno",engineNo);
							itemMap.put("classno",classNo);
							itemMap.put("registno",registNo);							
							cityGroup.add(itemMap);
						}
					}
					titleMap.put("citys", cityGroup);
					// Rows are appended without clearing, so a second call adds the provinces
					// again.
					this.displayedCities.add(titleMap);
				}
				// The copy is taken only after all provinces are added. If parsing throws earlier,
				// the empty catch skips the copy, so provinces appended before the failure stay
				// displayed while allCities keeps its previous contents.
				this.allCities= deepCopy(this.displayedCities);
				if(this.cityAdapter!=null){
					this.cityAdapter.notifyDataSetChanged();
				}
			}
		}
		catch(Exception ex){
		}
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_city);
        View titleBar = this.findViewById(R.id.ra_title);
        Button backButton=(Button)titleBar.findViewById(R.id.ra_back);
        TextView titleSource=(TextView)this.findViewById(R.id.ra_title_txt);
		titleSource.setText(getResources().getString(R.string.menu_city));
		backButton.setOnClickListener(new TrafficCityBackListener(this));
        // Both lists must exist before the adapter is built and before requestCities, because
        // parseCities appends the reply to displayedCities.
        this.allCities=new ArrayList();
		this.displayedCities=new ArrayList();
		this.cityListView=(ListView)findViewById(R.id.ra_province_list);
		this.cityAdapter =new SimpleAdapter(this,
				displayedCities,
				R.layout.city_item,
				new String[]{"city"},
				new int[]{R.id.ra_city});
		cityListView.setAdapter(this.cityAdapter);
		cityListView.setOnItemClickListener(new TrafficCityItemClickListener(this));
        
        requestCities();
        
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// When a subset is shown, back restores the full list and returns without calling super,
		// so the key does not reach the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			if(this.showAll ==false) {
				this.displayedCities.clear();
				this.displayedCities.addAll(this.allCities);
		        if(this.displayedCities!=null&&this.cityAdapter!=null){
					this.cityAdapter.notifyDataSetChanged();
				}
		        this.showAll=true;
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
