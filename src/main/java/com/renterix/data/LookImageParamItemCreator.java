/*
 * Rebuilds a LookImageParamItem from a parcel: a name string, then a JSON string that, when
 * present and parseable, becomes the item's DownloadTask.
 */
package com.renterix.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.renterix.rausermobile.DownloadTask;

import org.json.JSONObject;
import org.json.JSONTokener;

class LookImageParamItemCreator implements Parcelable.Creator<LookImageParamItem>{

    @Override
    public LookImageParamItem createFromParcel(Parcel in) {
        LookImageParamItem m = new LookImageParamItem();
        m.name = in.readString();
        
        String jsonString = in.readString();
        // A null or empty JSON string, or any failure while parsing or building the task, leaves
        // downloadTask unassigned instead of failing the whole read.
        if(jsonString!=null && !"".equals(jsonString)){
            try{
                JSONTokener jsonParser = new JSONTokener(jsonString);
                JSONObject jsObj = new JSONObject(jsonParser);
                if(jsObj != null){
                    m.downloadTask = new DownloadTask(jsObj);
                }
            }catch(Exception ex){
                
            }
        }
        
        return m;
    }

    @Override
    public LookImageParamItem[] newArray(int size) {
        return null;
    }

}
