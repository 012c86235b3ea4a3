/*
 * Shows two choice buttons whose listeners receive this activity. finishWithResult returns the
 * requestCode extra from the launching Intent in the result Intent, then closes the screen.
 */
package com.renterix.rausermobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

public class AcceptActivitySelectImgType extends Activity{
    int requestCode = 0;
        
    final void finishWithResult(int resultCode){
        var retData = new Intent();
        retData.putExtra("requestCode", this.requestCode);
        this.setResult(resultCode, retData);
        this.finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_accept_select_img_type);
        
        // Defaults to 0 when the extra is missing, and that 0 is then echoed back.
        requestCode = getIntent().getIntExtra("requestCode",0);
        
        ((Button)findViewById(R.id.activity_accept_select_img_type_photos)).setOnClickListener(new AcceptImgTypeAlbumClickListener(this));
        ((Button)findViewById(R.id.activity_accept_select_img_type_take)).setOnClickListener(new AcceptImgTypeCameraClickListener(this));
        
    }
}
