/*
 * Item-click listener for a list shown in a dialog: it copies the chosen qualification's name and
 * code into the fitment-add activity, updates its label, and then closes the dialog.
 */
package com.renterix.rausermobile;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class FitmentAddItemSelectListener implements AdapterView.OnItemClickListener {
    final FitmentAddActivity activity;

    private final AlertDialog dialog;

    FitmentAddItemSelectListener(FitmentAddActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes qualifyItems, and each entry is a map read by the keys name and code;
        // a missing key throws on toString().
        activity.qualifyName = ((Map) activity.qualifyItems.get(i)).get("name").toString();
        activity.qualifyText.setText(activity.qualifyName);
        activity.qualifyId = ((Map) activity.qualifyItems.get(i)).get("code").toString();
        dialog.cancel();
    }
}
