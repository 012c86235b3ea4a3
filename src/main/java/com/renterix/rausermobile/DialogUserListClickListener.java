/*
 * Lets any of a dialog's buttons call openUserList on the BaseActivity given at construction; the
 * dialog and the button index are never read.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;

/**
 * Any button of the dialog opens the user list, whichever was pressed.
 */
class DialogUserListClickListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	
    DialogUserListClickListener(BaseActivity activity) {
    	this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	activity.openUserList();
    }
}
