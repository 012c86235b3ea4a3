/*
 * Shows the photos of one storage unit. onCreate turns the "img" extra into one map per image
 * name, each carrying the unit's "idmerc", and hands the list to StorageImageAdapter on a Gallery.
 * imageLoadHelper is created before the adapter, and the adapter takes its data from the
 * activity's images list.
 */
package com.renterix.rausermobile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.data.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The photos of one storage unit: "idmerc" and "img" (image names joined by "|") extras, shown
 * large in a gallery and downloaded on first sight.
 */
public class StorageDetailActivity extends BaseActivity {
	List images = new ArrayList();
	StorageImageLoader imageLoadHelper;
	StorageImageAdapter adapter;
	View progressBar;
	UserInfo customer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storage_detail);
		customer = LoginSession.getCustomer(this);
		imageLoadHelper = new StorageImageLoader(this, this);
		View titleHost = findViewById(R.id.ra_g_common_title_host);
		((TextView) titleHost.findViewById(R.id.ra_title_txt)).setText(getIntent().getStringExtra("merc"));
		((Button) titleHost.findViewById(R.id.ra_back)).setOnClickListener(new StorageDetailCloseClickListener(this));
		progressBar = findViewById(R.id.storage_detail_progress);
		String idmerc = getIntent().getStringExtra("idmerc");
		String names = getIntent().getStringExtra("img");
		// The bar is escaped because split takes a regular expression, and a missing extra gives
		// an empty array.
		String[] imgs = names == null ? new String[0] : names.split("\\|");
		for (int i = 0; i < imgs.length; i++) {
			// Empty names from doubled or leading bars are skipped; for example "a||b" yields the
			// two images a and b.
			if (!imgs[i].equals("")) {
				Map map = new HashMap();
				map.put("img", imgs[i]);
				map.put("idmerc", idmerc);
				images.add(map);
			}
		}
		adapter = new StorageImageAdapter(this, this);
		((Gallery) findViewById(R.id.storage_detail_gallery)).setAdapter(adapter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after the base class teardown and drops the list of image maps.
		images = null;
	}
}
