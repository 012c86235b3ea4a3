/*
 * Edits the server host, service and port. onCreate loads any saved config into the three fields.
 * The submit button validates the fields, saves them through ServiceUrls, and returns result 1,
 * which LoginActivity handles as request code 100000. A failed save keeps the screen open with a
 * message.
 */
package com.renterix.rausermobile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renterix.api.ServiceUrls;
import com.renterix.data.ServerConfig;

public class LoginSetActivity extends BaseActivity {

    EditText ipInput;
    EditText serviceInput;
    EditText portInput;

    public void showServerConfig() {

        ServerConfig config = ServiceUrls.loadServerConfig(this);

        // With no saved config, the fields keep the layout's defaults.
        if (config != null) {

            ipInput.setText(config.host);
            serviceInput.setText(config.service);
            portInput.setText(config.port);

        }

    }

    /**
     * Only an empty host, after trimming, fails and shows a message. The service and port values
     * are accepted whatever they hold.
     */
    public boolean validateInput() {

        boolean result = true;
        String s0 = ipInput.getText().toString();
        String s1 = serviceInput.getText().toString();
        String s2 = portInput.getText().toString();

        if (s0 != null) {
            s0 = s0.trim();
        }

        if (s0 == null || s0.equals("")) {
            showMessage("服务不能为空");
            result = false;
            return result;
        }

        if (s1 != null) {
            s1.trim();
        }

        if (s2 != null) {
            s2 = s2.trim();
        }

        if (s2 != null && s2.equals("")) {
        }

        return result;

    }

    public void saveSettings() {

        if (validateInput()) {

            // The raw field text is saved, not the trimmed copies made during validation.
            boolean result = ServiceUrls.saveServerConfig(this, ipInput.getText().toString(), serviceInput.getText().toString(), portInput.getText().toString());

            if (result) {
                // Result 1 tells LoginActivity to clear the cached connkey and projects and reload
                // saved accounts.
                setResult(1);
                finish();
            } else {
                showMessage("保存失败!");
            }

        }

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_set);

        View g_common_title = findViewById(R.id.ra_title);
        Button back = (Button) g_common_title.findViewById(R.id.ra_back);
        back.setOnClickListener(new LoginSetBackListener(this));

        TextView titleText = (TextView) findViewById(R.id.ra_title_txt);
        titleText.setText(getResources().getString(R.string.login_set));
        Button submitText = (Button) g_common_title.findViewById(R.id.ra_submit);
        submitText.setVisibility(View.VISIBLE);

        submitText.setOnClickListener(new LoginSetSaveListener(this));

        ipInput = (EditText) findViewById(R.id.ra_base_ip);
        serviceInput = (EditText) findViewById(R.id.ra_base_service);
        portInput = (EditText) findViewById(R.id.ra_base_port);


        showServerConfig();
    }

}
