/*
 * Resolves string resources through the application context from MyApplication; the varargs
 * overload fills format arguments into the resource string.
 */
package com.welreza.huahuo.utils;

import com.welreza.huahuo.application.MyApplication;

public class ResourceUtils {

    public static String getString(int id){
        return MyApplication.getAppContext().getResources().getString(id);
    }

    public static String getString(int id, Object ...args){

        return MyApplication.getAppContext().getResources().
                getString(id, args);

    }
}
