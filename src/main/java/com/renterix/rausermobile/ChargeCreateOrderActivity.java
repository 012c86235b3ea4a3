/*
 * Collects order details for a fee payment and returns them to the caller. onCreate shows the
 * name, phone and amount passed in the intent, and sets up listeners for the back button, the
 * submit button and the two payment-option rows. On submit, submitOrder checks payType, reads the
 * phone, invoice and description fields, and returns them with payType under result code 1 before
 * finishing.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChargeCreateOrderActivity extends BaseActivity {
	
	/**
	 * Defaults to "alipay", so the empty check in submitOrder fails only if the pay listeners clear
	 * it.
	 */
	String payType = "alipay";
	
	/**
	 * The phone is read back from the same view that onCreate filled, so the returned value is
	 * whatever that view holds at submit time.
	 */
	final void submitOrder() {
		
		if(payType == null || payType.equals("")){
			showMessage("请选择支付方式");
			return;
		}
		
		TextView telcode = (TextView)this.findViewById(
				R.id.charge_payon_create_order_telcode);
		String teltext = telcode.getText().toString();
		
		TextView invoice = (TextView)this.findViewById(
				R.id.charge_payon_create_order_invoice);
		String invoicetext = invoice.getText().toString();
		
		TextView orderdesc = (TextView)this.findViewById(
				R.id.charge_payon_create_order_desc);
		String orderdesctext = orderdesc.getText().toString();
		
		Intent intent = new Intent();
		
		intent.putExtra("telcode", teltext);
		intent.putExtra("invoice", invoicetext);
		intent.putExtra("orderdesc", orderdesctext);
		intent.putExtra("paytype", payType);
		
		// The result code is 1, with extras "telcode", "invoice", "orderdesc" and "paytype";
		// leaving through the back button never reaches this call.
		this.setResult(1, intent);
		this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_charge_payon_create_order);
		
		String charge_payon_payname = getIntent().getStringExtra("username");
		String charge_payon_tel = getIntent().getStringExtra("telcode");
		
		//总费用
		double charge_payon_mustpay = getIntent().getDoubleExtra("curpay", 0);
		
		TextView payname_View = (TextView)this.findViewById(R.id.charge_payon_create_order_username);
		payname_View.setText(charge_payon_payname);
		
		TextView telcode_View = (TextView)this.findViewById(R.id.charge_payon_create_order_telcode);
		telcode_View.setText(charge_payon_tel);
		
		TextView curpay_View = (TextView)this.findViewById(R.id.charge_payon_create_order_curpay);
		// For example, 1234.5 shows as "￥1,234.50元".
		curpay_View.setText("￥" + String.format("%1$,.2f", charge_payon_mustpay) + "元");
		
		
		View titleView = this.findViewById(R.id.ra_title);
	    
        Button ra_back = (Button) titleView.findViewById(R.id.ra_back);        
        ra_back.setOnClickListener(new ChargeCreateOrderFinishListener(this));
        
        TextView ra_title_txt = (TextView) titleView.findViewById(R.id.ra_title_txt);
        ra_title_txt.setText("订单信息");
        
		//提交
        Button ra_submit_btn = (Button) titleView.findViewById(R.id.ra_submit);
        ra_submit_btn.setVisibility(View.VISIBLE);
        ra_submit_btn.setText("提交");
        ra_submit_btn.setOnClickListener(new ChargeCreateOrderSubmitListener(this));
        
        
        //支付方式1
        LinearLayout ra_pay_1_host = (LinearLayout)this.findViewById(R.id.charge_payon_create_order_pay_1_host);
        //支付方式2
        LinearLayout ra_pay_2_host = (LinearLayout)this.findViewById(R.id.charge_payon_create_order_pay_2_host);
    	
        TextView charge_payon_create_order_pay_1 = (TextView)this.findViewById(R.id.charge_payon_create_order_pay_1);
    	TextView charge_payon_create_order_pay_2 = (TextView)this.findViewById(R.id.charge_payon_create_order_pay_2);
    	
        // Each option row's listener receives both option TextViews, so either listener has access
        // to the pair.
        ra_pay_1_host.setOnClickListener(new ChargeCreateOrderPrimaryPayListener(this,
        		charge_payon_create_order_pay_1, charge_payon_create_order_pay_2));
        
        
        ra_pay_2_host.setOnClickListener(new ChargeCreateOrderSecondaryPayListener(this,
        		charge_payon_create_order_pay_1, charge_payon_create_order_pay_2));
        
	}
	
	
	
	
}
