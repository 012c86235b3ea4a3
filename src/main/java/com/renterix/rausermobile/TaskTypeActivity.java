/*
 * Lists four fixed task types by their description and returns the one the user picks to the
 * caller. onCreate fills typeList through loadTypes and binds it to a SimpleAdapter on the "desc"
 * key. The item click listener gets this activity, and chooseType lets it call selectType, which
 * sets the result and finishes.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TaskTypeActivity extends BaseActivity {

	SimpleAdapter adapter;
	ArrayList typeList;
	/**
	 * The order here is the row order, so index 0 is TS, 1 is BX, 2 is TF and 3 is JY.
	 */
	private void loadTypes(){		
		Map map1 = new HashMap();
		map1.put("code","TS");
		map1.put("desc","投诉");
		typeList.add(map1);
		Map map2 = new HashMap();
		map2.put("code","BX");
		map2.put("desc","报修");
		typeList.add(map2);
		Map map3 = new HashMap();
		map3.put("code","TF");
		map3.put("desc","特服");
		typeList.add(map3);
		Map map4 = new HashMap();
		map4.put("code","JY");
		map4.put("desc","建议");
		typeList.add(map4);
	}
	/**
	 * An index inside the list returns result code 1 with the row's code and desc as strings. An
	 * out-of-range index still finishes, with result code 0 and no extras.
	 */
	private void selectType(int index){
		Intent intent =new Intent();
		int code =0;
		if(typeList!=null&&typeList.size()>index&&index>=0){
			HashMap grp=(HashMap) typeList.get(index);
			if(grp!=null){
				intent.putExtra("code", grp.get("code")+"");
				intent.putExtra("desc", grp.get("desc")+"");
				code=1;
			}
		}
		this.setResult(code,intent);
		this.finish();
	}
	// Entry point for the item click listener, which cannot reach the private method.
	static void chooseType(TaskTypeActivity activity, int index){
		activity.selectType(index);
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_type);
		ListView listView =(ListView)findViewById(R.id.activity_service_type_list);
		// Must exist before loadTypes, which appends to it.
		this.typeList=new ArrayList();
		this.loadTypes();
		adapter =new SimpleAdapter(this,
				typeList,
				R.layout.activity_task_type_item,
				new String[]{"desc"},
				new int[]{R.id.activity_service_type_item_desc});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new TaskTypeItemClickListener(this));
		
    }
}
