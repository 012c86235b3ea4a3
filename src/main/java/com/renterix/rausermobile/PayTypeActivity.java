/*
 * Screen that lets the user pick one of two payment types. Two listeners share both labels and the
 * payType field, and returnPayType packs the choice into the activity result.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Two pay options; the chosen one is returned as "paytype" with result 1.
 */
public class PayTypeActivity extends BaseActivity {

	/**
	 * Null until a choice is made, so returnPayType would then send a null "paytype".
	 */
	String payType;

	void returnPayType() {
		Intent data = new Intent();
		data.putExtra("paytype", payType);
		// setResult only records the result; the caller receives it when this activity finishes.
		setResult(1, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_type);
		View title = findViewById(R.id.ra_g_common_title_host);
		((Button) title.findViewById(R.id.ra_back)).setOnClickListener(new PayTypeFinishListener(this));
		((TextView) title.findViewById(R.id.ra_title_txt)).setText("支付方式");
		TextView first = (TextView) findViewById(R.id.pay_type_1);
		TextView second = (TextView) findViewById(R.id.pay_type_2);
		// Each option's listener receives both labels, so either listener can update both of them.
		findViewById(R.id.pay_type_1_host).setOnClickListener(new PayTypeFirstClickListener(this, first, second));
		findViewById(R.id.pay_type_2_host).setOnClickListener(new PayTypeSecondClickListener(this, first, second));
	}
}
