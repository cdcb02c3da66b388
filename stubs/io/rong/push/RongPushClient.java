// Stands in for the io.rong IM SDK (RongPushClient): no vendor push runs in-process.
package io.rong.push;

import android.app.Activity;

import io.rong.push.pushconfig.PushConfig;

public class RongPushClient {
    public static void setPushConfig(PushConfig config) {
    }

    public static void resolveHWPushError(Activity activity, long errorCode) {
    }
}
