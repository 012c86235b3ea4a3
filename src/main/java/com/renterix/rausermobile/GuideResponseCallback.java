/*
 * Response listener for the guide screen: on success it parses the reply through ResultParser and
 * builds the layout from the reply's Item array; on failure it only runs the parser, with the
 * activity as context.
 */
package com.renterix.rausermobile;

import com.torrolio.comlib.ResponseData;
import com.torrolio.comlib.ResponseListener;
import com.torrolio.comlib.ResultParser;

import org.json.JSONException;
import org.json.JSONObject;

class GuideResponseCallback implements ResponseListener {
    final GuideActivity activity;

    GuideResponseCallback(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponseData resp) {
        JSONObject json = ResultParser.parseResponse(activity, resp);
        try {
            // A reply without an Item array throws JSONException, which is caught below, so the
            // layout is left unbuilt.
            this.activity.buildLayout(json.getJSONArray("Item"));
        } catch (JSONException e) {

        }
    }

    @Override
    public void onFailure(ResponseData resp) {
        ResultParser.parseResponse(activity, resp);
    }
}
