/*
 * Shows short Android toasts through a static context that init or setContext must set before any
 * show call; show, showRes and showText are aliases that end in the two showToast overloads.
 */
package com.welreza.huahuo.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class ToastUtils {

    /**
     * Shared by every method and replaced only by setContext.
     */
    private static Context context;

    public static void setContext(Context ctx) {

        context = ctx;
    }

    public static void init(Context ctx) {
        setContext(ctx);
    }

    public static void show(int messageId) {
        showToast(messageId);
    }

    public static void show(String message) {
        showToast(message);
    }

    public static void showRes(int messageId) {
        showToast(messageId);
    }

    public static void showText(String message) {
        showToast(message);
    }



    public static void showToast(int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }



    public static void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }



    /**
     * Resolves the resource id to text first so it can reuse the string overload's positioning.
     */
    public static void showToastAtBottom(int messageId) {
        showToastAtBottom(context.getString(messageId));

    }


    public static void showToastAtBottom(String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Bottom-centred, raised by 150 dp converted to pixels through DensityUtils.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dp2px(150.0F));
        toast.show();
    }

}
