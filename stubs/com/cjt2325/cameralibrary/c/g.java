// Stand-in for CJT2325 CameraView (com.cjt2325.cameralibrary), under the names the app calls: util.ScreenUtils.
package com.cjt2325.cameralibrary.c;

import android.content.Context;

public class g {
    /** getScreenWidth in pixels. */
    public static int b(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
