package com.renterix.rausermobile;

import android.os.Message;

import java.util.TimerTask;

class EasyLoginDelayedMessageTask extends TimerTask {
    final EasyLoginActivity activity;

    EasyLoginDelayedMessageTask(EasyLoginActivity activity) {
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
