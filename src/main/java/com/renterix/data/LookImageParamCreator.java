/*
 * Rebuilds a LookImageParam from a parcel by reading its title, its typed item list and its
 * current index, in that order.
 */
package com.renterix.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

class LookImageParamCreator implements Parcelable.Creator<LookImageParam>{
    @Override
    public LookImageParam createFromParcel(Parcel in) {
        LookImageParam m = new LookImageParam();
        
        m.title = in.readString();
        m.items = new ArrayList<LookImageParamItem>();
        // Reads must follow the order the parcel was written in.
        in.readTypedList(m.items, LookImageParamItem.CREATOR);
        m.currentIndex = in.readInt();
        
        return m;
    }

    @Override
    public LookImageParam[] newArray(int size) {
        return null;
    }

}
