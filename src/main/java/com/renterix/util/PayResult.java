/*
 * Parcelable holder for one payment outcome. writeToParcel writes result, state, params and code
 * in that order, and whatever reads the parcel has to read them back in the same order.
 */
package com.renterix.util;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One payment outcome, posted with arg1 MSG_PAY_RESULT under the key "_Pay_RESULT": state "2" when
 * the pay call finished, result the raw Alipay text, params the Bundle handed to the pay call.
 */
public class PayResult implements Parcelable {
	public static final int MSG_PAY_RESULT = 0x7001;

	public static final Parcelable.Creator CREATOR = new PayResultCreator();

	public String result;
	public String state;
	public Bundle params;
	public int code;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(result);
		parcel.writeString(state);
		parcel.writeBundle(params);
		parcel.writeInt(code);
	}
}
