// Stand-in for the FaceUnity GL helper of the app's own fork (names as the app calls them):
// the OpenGL ES client version the device supports.
package com.faceunity.a.a;

import android.app.ActivityManager;
import android.content.Context;

public class b_2 {

    public static int a(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x30000 ? 3 : 2;
    }
}
