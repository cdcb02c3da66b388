// Stand-in for MobSDK (the ShareSDK base): nothing to set up for the stand-in share platforms.
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }
}
