// Stand-in for AndroidUtilCode (com.blankj.utilcode): SPUtils, one named SharedPreferences file of the
// running application.
package com.blankj.utilcode.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public final class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(String name) {
        sp = app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Makes a new instance on each call, unlike AndroidUtilCode, which keeps one instance per
     * name.
     */
    public static SPUtils getInstance(String spName) {
        return new SPUtils(spName);
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    private static Application app() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
