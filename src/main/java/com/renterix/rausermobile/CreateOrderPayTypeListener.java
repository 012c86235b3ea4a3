/*
 * Sets ActivityCreateOrder.payType to the number in the checked radio button's tag each time the
 * selection in the pay-type group changes.
 */
package com.renterix.rausermobile;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class CreateOrderPayTypeListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * The activity whose payType field is overwritten on each change.
     */
    final ActivityCreateOrder activity;

    CreateOrderPayTypeListener(ActivityCreateOrder activityCreateOrder) {
        this.activity = activityCreateOrder;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        //获得选中的RadioButton
        int radio = radioGroup.getCheckedRadioButtonId();
        //通过按钮的id拿到对应的button
        RadioButton rb = (RadioButton) activity.findViewById(radio);
        // Each radio button's tag must be an integer string; it becomes payType. A missing or
        // non-numeric tag throws here.
        activity.payType = Integer.parseInt(rb.getTag().toString());
    }
}
