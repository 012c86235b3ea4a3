/*
 * Shows the result of a violation query. onCreate reads the "hphm", "city" and "info" extras and
 * binds resultItems to the list through a SimpleAdapter. It then calls parseResult, which turns
 * each entry of the JSON "historys" array into a row map. The adapter must exist before parsing,
 * because parseResult adds rows to resultItems and then refreshes the adapter.
 */
package com.renterix.rausermobile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TrafficResultActivity extends BaseActivity{
	/**
	 * Raw list of maps keyed "date", "result", "area" and "info", which match the adapter's
	 * from-keys.
	 */
	List resultItems;
	SimpleAdapter resultAdapter;
	ListView resultList;
	TextView plateView;
	TextView resultCityView;
	LinearLayout noDataHost;
	
	public void parseResult(String value){
		try {
			JSONTokener jsonParser = new JSONTokener(value);  
            JSONObject root = new JSONObject(jsonParser);  
            // Only a missing "historys" key shows the no-data view. An empty array leaves the list
            // empty without showing it.
            if (root.has("historys")){
            	JSONArray history  = root.getJSONArray("historys");
            	if (history!=null){
            		for (int i=0;i<history.length();i++){
            			Map map = new HashMap();
                		JSONObject item = history.getJSONObject(i);                		
                		
                		String area = item.getString("occur_area");
                		String info = item.getString("info");
                		String occur_date=item.getString("occur_date");
                		// Points and fine default to 0 when absent, e.g. fen 6 and money 200 give
                		// "计6分，罚200元".
                		int fen=0;
                		int money=0;
                		if (item.has("fen"))
                			fen = item.getInt("fen");
                		if (item.has("money"))
                			money= item.getInt("money");
                 		String markvalue="计"+String.valueOf(fen)+"分，罚"+String.valueOf(money)+"元";   
                 		
                		map.put("area", area);
                    	map.put("info", info);
                    	map.put("date", occur_date);
                    	map.put("result", markvalue);

                    	// If a record lacks occur_area, info or occur_date, getString throws and
                    	// control jumps to the empty catch. Rows added before it stay, but
                    	// notifyDataSetChanged is skipped.
                    	resultItems.add(map);	                		               		
                	}
            		if (resultAdapter != null)
                		resultAdapter.notifyDataSetChanged();
            	}
            }else{
            	noDataHost.setVisibility(View.VISIBLE);
            }
		} catch (Exception ex){

		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_result);

		View v = findViewById(R.id.ra_title);	

		final Button close=(Button)v.findViewById(R.id.ra_back);

		TextView txt = (TextView)findViewById(R.id.ra_title_txt);
		txt.setText(this.getResources().getString(R.string.traffic_result));
		close.setOnClickListener(new TrafficResultCloseListener(this));

		noDataHost = (LinearLayout)findViewById(R.id.nodata_host);
		
		
		plateView=(TextView)findViewById(R.id.ra_hphm);
		resultCityView=(TextView)findViewById(R.id.ra_city);

		resultList = (ListView)findViewById(R.id.ra_result_list);

		// resultItems and the adapter must be created before parseResult at the end of onCreate,
		// which appends to this list.
		resultItems = new ArrayList();  
		resultAdapter = new SimpleAdapter(this, resultItems, R.layout.traffic_item, new String[] {"date", "result", "area", "info"}, new int[] {R.id.ra_date, R.id.ra_result, R.id.ra_area, R.id.ra_info});
		resultList.setAdapter(resultAdapter);
		
		plateView.setText(this.getIntent().getExtras().getString("hphm"));
		resultCityView.setText(this.getIntent().getExtras().getString("city"));
		parseResult(this.getIntent().getExtras().getString("info"));
	}
}
