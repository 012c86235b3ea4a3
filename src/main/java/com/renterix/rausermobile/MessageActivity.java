/*
 * Shows the message screen: it loads the layout, sets the title from menu_message and wires the
 * back button to MessageBackClickListener.
 */
package com.renterix.rausermobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MessageActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		
		// The back button is looked up inside the ra_title header, not in the whole layout.
		View submitHost = this.findViewById(R.id.ra_title);	    
	    Button back = (Button) submitHost.findViewById(R.id.ra_back);
	    back.setOnClickListener(new MessageBackClickListener(this));

	    TextView title = (TextView) findViewById(R.id.ra_title_txt);
	    title.setText(getResources().getString(R.string.menu_message));
	}

}
