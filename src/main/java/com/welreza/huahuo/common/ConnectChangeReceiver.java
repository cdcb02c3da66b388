/*
 * Tracks the device's network kind as a code (0 none, 1 wifi, 2 mobile, 3 other) in one static
 * field that both methods share. refreshNetworkType sets the code directly from the active
 * network. onReceive computes a new code from each connectivity broadcast, posts a
 * NetworkChangeEvent with the old and new codes through MyApplication, and then stores the new
 * code.
 */
package com.welreza.huahuo.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welreza.huahuo.application.MyApplication;

/**
 * 网络状态广播接收者
 */
public class ConnectChangeReceiver extends BroadcastReceiver
{

    // 0 无网络，1 wifi，2 移动网络，3 其他
    private static int currentNetworkType = 0;

    /**
     * Sets the shared code from the active network without posting an event, so the next
     * broadcast's event reports this value as the previous type.
     */
    public static void refreshNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                currentNetworkType = 2;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                currentNetworkType = 1;

            } else {
                currentNetworkType = 3;

            }
        } else {
            currentNetworkType = 0;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        //如果相等的话就说明网络状态发生了变化
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

            {
                // Starts at 3 so that a connected network that is neither mobile nor wifi counts
                // as "other". The NetworkInfo extra in the broadcast is used first, and the active
                // network is the fallback when that extra is absent.
                int tempNetworkType = 3;
                if (intent.getExtras() == null || intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO) == null) {
                    if (activeNetInfo != null && activeNetInfo.isConnected()) {
                        if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            tempNetworkType = 2;
                        } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            tempNetworkType = 1;
                        }
                    } else {
                        tempNetworkType = 0;
                    }
                } else {
                    NetworkInfo networkInfo =  (NetworkInfo) intent.getExtras()
                            .get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    // Any state here other than CONNECTED, such as CONNECTING, gives 0.
                    if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            tempNetworkType = 2;
                        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            tempNetworkType = 1;
                        }
                    } else {
                        tempNetworkType = 0;
                    }
                }
                // Posting before the assignment makes the event carry the old code. For example,
                // with 1 stored and a connected mobile extra, this posts NetworkChangeEvent(1, 2)
                // and the field then becomes 2.
                MyApplication.postEvent(new NetworkChangeEvent(currentNetworkType, tempNetworkType));
                currentNetworkType = tempNetworkType;
            }

        }
    }

    public static class NetworkChangeEvent {
        private int state;
        private int networkType;

        /**
         * state takes the second argument, which is the new code, and networkType takes the first,
         * which is the previous code, so isConnected reflects the new code.
         */
        public NetworkChangeEvent(int beforeNetWorkType, int currentNetWorkType) {
            this.state = currentNetWorkType;
            this.networkType = beforeNetWorkType;
        }

        public boolean isConnected() {
            return state != 0;
        }
    }

}
