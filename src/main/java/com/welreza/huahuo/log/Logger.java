/*
 * Thin static wrappers over android.util.Log. The forms without a tag use the fixed tag "huahuo".
 * Several names are aliases for the same level: log, d and debug write at debug level, i and info
 * at info, e, error and logError at error, warn at warn, and verbose at verbose.
 */
package com.welreza.huahuo.log;

import android.util.Log;

/**
 * ClassName:Logger
 * Function: 日志输出
 */
public class Logger {

    private static final String TAG = "huahuo";

    /**
     * String.valueOf turns a null msg into the text "null" instead of throwing, and calls toString
     * on anything else.
     */
    private static String text(Object msg) {
        return String.valueOf(msg);
    }

    public static void log(String msg) {
        Log.d(TAG, text(msg));
    }

    public static void log(String tag, Object msg) {
        Log.d(tag, text(msg));
    }

    /**
     * msg goes to Log.d directly without text(), and the throwable's stack trace is logged with it
     * at debug level.
     */
    public static void log(String tag, String msg, Throwable e) {
        Log.d(tag, msg, e);
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, text(msg));
    }

    public static void debug(String tag, Object msg) {
        Log.d(tag, text(msg));
    }

    public static void verbose(String tag, Object msg) {
        Log.v(tag, text(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, text(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, text(msg));
    }

    public static void info(String tag, Object msg) {
        Log.i(tag, text(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, text(msg));
    }

    public static void warn(String tag, Object msg) {
        Log.w(tag, text(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, text(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, text(msg));
    }

    public static void error(String tag, Object msg) {
        Log.e(tag, text(msg));
    }

    public static void logError(String tag, Object msg) {
        Log.e(tag, text(msg));
    }
}
