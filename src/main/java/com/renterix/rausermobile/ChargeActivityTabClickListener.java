/*
 * Sends tab taps on ChargeActivity to child screens, which are started for a result once a user is
 * selected. Each tab view's tag is an Integer flag that chooses the target screen and also becomes
 * the request code. The selected user's ids and connkey go along as intent extras.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.view.View;

public class ChargeActivityTabClickListener implements View.OnClickListener {

	final ChargeActivity activity;
	
	public ChargeActivityTabClickListener(ChargeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// With no user selected there are no ids to pass, so only a tip is shown.
		if(this.activity.user == null) {
			this.activity.showSelectAssetTip();
		}else {
			// The tag must be an Integer, because a null tag fails when it is unboxed.
			int flag = (Integer)v.getTag();
			Intent in = new Intent();
			// SINGLE_TOP reuses the target activity when it is already at the top of the task
			// instead of stacking a second copy.
			in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			int requestCode = flag;
			switch(flag) {
			case 1://立即缴费
				in.putExtra("idhouse", this.activity.user.idhouse);
				in.putExtra("idusers", this.activity.user.idusers);
				in.putExtra("connkey", this.activity.user.connkey);
				in.setClass(this.activity, Charge_PayonActivity.class);
				break;
			case 2://我的账单
				in.putExtra("idusers", this.activity.user.idusers);
				in.putExtra("connkey", this.activity.user.connkey);
				in.setClass(this.activity, ChargeOrdersActivity.class);
				break;
			case 3://我的账户
				in.putExtra("idhouse", this.activity.user.idhouse);
				in.putExtra("idusers", this.activity.user.idusers);
				in.putExtra("connkey", this.activity.user.connkey);
				in.setClass(this.activity, AccountActivity.class);
				break;
			case 5://账单历史
				in.putExtra("idhouse", this.activity.user.idhouse);
				in.putExtra("idusers", this.activity.user.idusers);
				in.putExtra("connkey", this.activity.user.connkey);
				in.setClass(this.activity, Charge_HistoryActivity.class);
				break;
			// Any flag other than 1, 2, 3 or 5, such as 4, starts nothing.
			default:
				return;
			}
			this.activity.startActivityForResult(in, requestCode);
		}
	}

}
