// Stand-in for the Umeng common SDK (com.umeng.umsdk:common): the served jar's bytecode fails the JVM's
// verifier under Robolectric, and it reports to Umeng's servers. Here init only records its arguments.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    static String appKey;
    static String channel;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appkey;
        UMConfigure.channel = channel;
    }
}
