/*
 * Writes an error message and its throwable to the Android error log under the tag "android-crop".
 */
package com.welreza.huahuo.utils.imageCrop.util;

import android.util.Log;

public class CropLogger {
    public static final void logError(String error, Throwable throwable) {
        Log.e("android-crop", error, throwable);
    }
}
