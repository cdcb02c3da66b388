// Stand-in for AndroidUtilCode (com.blankj.utilcode), under the name the app calls: ScreenUtils.
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class f {
    /** getScreenWidth in pixels. */
    public static int a() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
