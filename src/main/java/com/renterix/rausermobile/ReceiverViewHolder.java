/*
 * Holds the views of one address row; the adapter creates one for each newly inflated row and
 * stores it as that row's tag.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

class ReceiverViewHolder {
	final ReceiverAddressAdapter adapter;
	TextView receiverText;
	TextView telcodeText;
	TextView addressText;
	ImageButton editButton;
	View divider;

	ReceiverViewHolder(ReceiverAddressAdapter _adapter) {
		adapter = _adapter;
	}
}
