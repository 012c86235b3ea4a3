/*
 * Parcelable creator that rebuilds a PayResult by reading result, state, params and code in that
 * order, which must match the order in which they were written to the parcel.
 */
package com.renterix.util;

import android.os.Parcel;

class PayResultCreator implements android.os.Parcelable.Creator
{
	public PayResult readPayResult(Parcel parcel)
    {
        PayResult payResult = new PayResult();
        payResult.result = parcel.readString();
        payResult.state = parcel.readString();
        payResult.params = parcel.readBundle();
        payResult.code = parcel.readInt();
        return payResult;
    }
	
    public PayResult[] newPayResultArray(int i)
    {
        return null;
    }

    public Object createFromParcel(Parcel parcel)
    {
        return readPayResult(parcel);
    }

    public Object[] newArray(int i)
    {
        return newPayResultArray(i);
    }

}
