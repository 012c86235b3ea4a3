/*
 * Carries an HttpRequestTask outcome through a Bundle as a Parcelable. writeToParcel and CREATOR
 * must agree on the order resultCode, requestCode, data, or the values come back in the wrong
 * fields.
 */
package com.renterix.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Outcome of one HttpRequestTask call: resultCode 1 = HTTP 200 with its body in data, 0 = 404,
 * 500 = server error, -99996 = no connection, 2 = any other failure (data holds its text).
 */
public class WSResult implements Parcelable {
	public int resultCode;
	/**
	 * Copied from the task, so the receiving Handler can tell which request produced this result.
	 * WeatherHandler accepts only 1.
	 */
	public int requestCode;
	public String data;

	public static final Parcelable.Creator<WSResult> CREATOR = new Parcelable.Creator<WSResult>() {
		public WSResult createFromParcel(Parcel in) {
			WSResult r = new WSResult();
			r.resultCode = in.readInt();
			r.requestCode = in.readInt();
			r.data = in.readString();
			return r;
		}

		public WSResult[] newArray(int size) {
			return new WSResult[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(resultCode);
		out.writeInt(requestCode);
		out.writeString(data);
	}
}
