/*
 * Writes the name, then the download task as its toJson string; LookImageParamItemCreator is the
 * reading side.
 */
package com.renterix.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.renterix.rausermobile.DownloadTask;

/**
 * One image of a LookImageParam: its name and the download that fetches it.
 */
public class LookImageParamItem implements Parcelable {
	public String name;
	public DownloadTask downloadTask;

	public static final Creator<LookImageParamItem> CREATOR = new LookImageParamItemCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		// A null task still writes a string, keeping the two-string layout that the reader
		// expects.
		dest.writeString(downloadTask == null ? "" : downloadTask.toJson());
	}
}
