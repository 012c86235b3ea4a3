/*
 * Fills the login form from a saved account chosen in the drop-down list and then hides the list.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.util.Map;

class LoginAccountItemClickListener implements OnItemClickListener {
    final LoginActivity activity;  
    LoginAccountItemClickListener(LoginActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
	{
		if(position >=0)
		{
			Map<String, Object> item=(Map<String, Object>)activity.savedUsers.get(position);
			if(item!=null)
			{
				String pwd =(String)item.get("pwd");
				String autoLogin =(String) item.get("autologin");
				activity.usernameInput.setText((CharSequence)item.get("mgname"));
				activity.passwordInput.setText((CharSequence)item.get("pwd"));
				// Remember is checked when autologin equals "1" or a non-empty password is saved.
				// For example, autologin "0" with pwd "" leaves it unchecked.
				if(autoLogin!=null&&autoLogin.equals("1"))
				{
					activity.rememberCheck.setChecked(true);
				}
				else if(pwd!=null&&pwd.length()>0&&!pwd.equals(""))
				{
					activity.rememberCheck.setChecked(true);
				}else
				{
					activity.rememberCheck.setChecked(false);
				}
			}
		}
		// Runs for any position, including negative ones, so the list closes even when no account
		// was applied.
		activity.setUserListVisible(false);
	}
	     
  
}
