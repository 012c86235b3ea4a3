/*
 * Can travel in an Intent or Bundle; items are written as a typed list, so each element is written
 * by its own writeToParcel.
 */
package com.renterix.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * What LookImageActivity shows: a title, the images and the one to open on.
 */
public class LookImageParam implements Parcelable {
	public String title;
	public List<LookImageParamItem> items;
	public int currentIndex;

	public static final Creator<LookImageParam> CREATOR = new LookImageParamCreator();

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as LookImageParamCreator reads.
		dest.writeString(title);
		dest.writeTypedList(items);
		dest.writeInt(currentIndex);
	}
}
