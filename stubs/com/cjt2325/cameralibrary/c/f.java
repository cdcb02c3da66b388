// Stand-in for CJT2325 CameraView (com.cjt2325.cameralibrary), under the names the app calls: util.LogUtil.
package com.cjt2325.cameralibrary.c;

import android.util.Log;

public class f {
    /** i(String): logs at info level. */
    public static void a(String msg) {
        Log.i("CJT", msg);
    }
}
