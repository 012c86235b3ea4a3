/*
 * Shows a water product's detail and books a water order. The product name and sales figure come
 * from the launching intent, the phone field is filled from the selected user, and the time
 * defaults to one day ahead. The time row opens a date-time picker whose result replaces
 * selectedTime, and the two option rows toggle their markers. book() reads the count field, takes
 * the option from whichever marker is visible, and forwards everything to the order form.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.data.CustomerInfo;
import com.renterix.controls.XDateByYYYYMMDDHHMM;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ActivityWaterBookDetail extends BaseActivity{

	/**
	 * Held as "yyyy-MM-dd HH:mm" text, which both the time row and the order memo show, so the
	 * default and the picker paths must both produce this format.
	 */
	String selectedTime;
	SimpleDateFormat sdf;
	TextView sub,add;
	EditText edtCount;
	/**
	 * The plus and minus buttons keep this in step with edtCount, and book() overwrites it with
	 * the field's parsed text.
	 */
	int count = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_water_book_detail);
		initViews();
	}
	
	private void initViews(){
		ImageView image = (ImageView) this.findViewById(R.id.img);
		image.setScaleType(ScaleType.CENTER_INSIDE);
		
		TextView brand = (TextView) this.findViewById(R.id.brand);
		TextView buycount = (TextView) this.findViewById(R.id.buycount);
		brand.setText(this.getIntent().getStringExtra("merc"));
		buycount.setText("销量：" + this.getIntent().getStringExtra("sellstocks"));
		
		View submitHost = this.findViewById(R.id.ra_g_common_title_host);	    
	    Button back = (Button) submitHost.findViewById(R.id.ra_back);
	    TextView title = (TextView) findViewById(R.id.ra_title_txt);
	    title.setText("送水");
	    TextView submit = (TextView) findViewById(R.id.ra_submit);
	    submit.setText("预约");
	    submit.setVisibility(View.VISIBLE);
	    submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				book();
			}
		});
	    
	    back.setOnClickListener(new BackClickListener(this));
	    
	    Calendar cal = Calendar.getInstance();
	    // The default keeps the current clock time one day later, so 18:30 now gives 18:30
	    // tomorrow.
	    cal.add(Calendar.DAY_OF_MONTH, 1);
	    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try{selectedTime = sdf.format(cal.getTime());
		}catch(Exception e){}
		this.updateTimeText();
		
		CustomerInfo uif = LoginSession.getSelectedUser(this);
	    String tel = "";
	    if (uif != null) {
			// Both numbers are joined with a comma when both are non-empty; otherwise whichever
			// one is set is used, and the field is left empty when no user is selected.
			if (uif.telcode1 != null && !"".equals(uif.telcode1)) tel = uif.telcode1;
			if (uif.telcode2 != null && !"".equals(uif.telcode2)) {
				if (tel.length() > 0) tel+=",";
				tel += uif.telcode2;
			}
	    }
	    ((EditText)this.findViewById(R.id.phone)).setText(tel);
		
		((RelativeLayout)this.findViewById(R.id.time_host)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openDatePicker();
			}
		});
		
		RelativeLayout t1 = (RelativeLayout)this.findViewById(R.id.t1_host);
		RelativeLayout t2 = (RelativeLayout)this.findViewById(R.id.t2_host);
		TextView t1i = (TextView)this.findViewById(R.id.t1_i);
		TextView t2i = (TextView)this.findViewById(R.id.t2_i);
		t1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// After a tap only one marker is visible; book() treats a visible t2 marker as
				// pickup and any other state as delivery.
				t1i.setVisibility(View.VISIBLE);
				t2i.setVisibility(View.INVISIBLE);
			}
		});
		t2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				t1i.setVisibility(View.INVISIBLE);
				t2i.setVisibility(View.VISIBLE);
			}
		});
		
		sub = (TextView)this.findViewById(R.id.sub_count);
		add = (TextView)this.findViewById(R.id.add_count);
		edtCount = (EditText)this.findViewById(R.id.count);
		sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Minus stops at 1, while plus has no upper bound.
				if(count>1)count--;
				edtCount.setText(count+"");
			}
		});
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				count++;
				edtCount.setText(count+"");
			}
		});
	}
	
	/** Hands the product and count on to the order form, with the time and option as its memo. */
	final void book(){
		try {
			// Typed values override the button count; empty or non-numeric text shows an error and
			// books nothing.
			count = Integer.parseInt(edtCount.getText().toString());
		} catch (Exception ex) {
			edtCount.setError("购买量只能为大于0的整数");
			return;
		}
		boolean pickup = this.findViewById(R.id.t2_i).getVisibility() == View.VISIBLE;
		// Copying the incoming intent carries its extras, such as merc, on to the order form.
		Intent intent = new Intent(this.getIntent());
		intent.setClass(this, ActivityCreateOrder.class);
		intent.putExtra("count", count);
		intent.putExtra("memo", "送水时间：" + selectedTime + " " + (pickup ? "自提" : "送货上门"));
		startActivityForResult(intent, 12);
	}
	
	private void updateTimeText(){
		((TextView)this.findViewById(R.id.time)).setText(selectedTime);
	}
	
	final void openDatePicker(){
		Intent picker = new Intent(Intent.ACTION_VIEW);
   		picker.putExtra("date", selectedTime);
   		picker.setClass(this, XDateByYYYYMMDDHHMM.class);
   		picker.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
   		this.startActivityForResult(picker, 1000);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1000 is openDatePicker's request code; any other request, a result code other than 1 or
		// null data leaves the time unchanged.
		if (requestCode == 1000 && resultCode == 1) {
       		if (data != null) {
       			int _year = data.getIntExtra("year", 1900);
 					int _month = data.getIntExtra("month", 1);
 					int _day = data.getIntExtra("day", 1);
 					int hour = data.getIntExtra("hour", 12);
 					int min = data.getIntExtra("minute", 0);
 					// Each part is zero-padded to match sdf, so month 3, day 7, hour 9 and minute
 					// 5 give "-03-07 09:05" after the year.
 					selectedTime = _year+"-"+(_month<=9?"0"+_month:_month)+"-"+(_day<=9?"0"+_day:_day)+" "+(hour<=9?"0"+hour:hour)+":"+(min<=9?"0"+min:min);
 					updateTimeText();
       		}
		}
	}

	
}
