/*
 * Keeps one RenderScript context in a static field, created by init from the application context.
 * If creation fails with RSRuntimeException, the field is left null.
 */
package com.welreza.huahuo.utils;

import android.content.Context;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;

/**
 * 应用启动时创建 RenderScript 上下文并持有，设备不支持时不创建
 */
public class RenderScriptHolder {

    private static RenderScript renderScript;

    public static void init(Context context) {
        try {
            // The application context is used so the static field does not hold the caller's
            // activity.
            renderScript = RenderScript.create(context.getApplicationContext());
        } catch (RSRuntimeException e) {
            renderScript = null;
        }
    }
}
