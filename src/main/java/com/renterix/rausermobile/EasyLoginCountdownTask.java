/*
 * Fires on the Timer's thread and posts arg1 999 to the activity's handler, so tick and its button
 * updates run on the handler's thread.
 */
package com.renterix.rausermobile;

import android.os.Message;

import java.util.TimerTask;

class EasyLoginCountdownTask extends TimerTask {
    final EasyLoginActivity activity;

    EasyLoginCountdownTask(EasyLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        message.arg1 = 999;
        activity.handler.sendMessage(message);
    }
}
