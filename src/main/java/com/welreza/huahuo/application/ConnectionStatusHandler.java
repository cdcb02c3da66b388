/*
 * Forwards Rong IM connection status changes to the app EventBus: onChanged wraps each status in a
 * Message, and the Handler passes it to MyApplication.postEvent.
 */
package com.welreza.huahuo.application;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welreza.huahuo.log.Logger;

import io.rong.imlib.RongIMClient;

public class ConnectionStatusHandler implements RongIMClient.ConnectionStatusListener {
    private static final String LOG_TAG = "a";

    private Context context;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * posting happens there rather than on the thread that calls onChanged.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            MyApplication.postEvent(message.obj);
        }
    };

    public ConnectionStatusHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        Message msg = new Message();
        msg.obj = connectionStatus;
        this.handler.sendMessage(msg);
        Logger.debug(LOG_TAG, "======connectionStatus========" + connectionStatus);
    }
}
