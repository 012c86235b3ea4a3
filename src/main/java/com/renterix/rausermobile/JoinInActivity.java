/*
 * Shows the join-in screen with a tinted status bar and a half-transparent back button that closes
 * through JoinInBackListener.
 */
package com.renterix.rausermobile;

import android.os.Build;
import android.os.Bundle;
import android.widget.Button;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 加盟
 */
public class JoinInActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_in);

        // A translucent status bar is only requested from API 19, the first level that supports
        // it. The tint manager then colours the area behind it with main_color.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }

        SystemBarTintManager tintManager = new SystemBarTintManager(this);

        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_color);
        Button back = (Button) findViewById(R.id.ra_back);
        // An alpha of 125 out of 255 makes the back button's background about half transparent.
        back.getBackground().setAlpha(125);

        back.setOnClickListener(new JoinInBackListener(this));

    }

}
