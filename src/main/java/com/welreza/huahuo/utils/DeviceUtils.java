/*
 * Static helpers that read device and app properties: the camera to use, a beauty level chosen
 * from the CPU core count, the Android ID, the app version name, a phone identifier, network state
 * and whether notifications are enabled. Each method stands alone and keeps no state. The
 * identifier path branches on SDK level to getImeiApi26 or getLegacyDeviceId. Both check
 * READ_PHONE_STATE before asking TelephonyManager and return null without it.
 */
package com.welreza.huahuo.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;

/**
 * 获取设备相关属性的工具类，含美颜预览的设备默认参数
 */
public class DeviceUtils {

    // 有前置摄像头时用前置
    public static int getCameraFacing() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // One CameraInfo is reused for every index. The first front-facing camera ends the search,
        // and if no camera matches, including when the device reports zero cameras, the
        // back-facing constant is returned.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return Camera.CameraInfo.CAMERA_FACING_FRONT;
            }
        }
        return Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    // 默认美颜等级（按 CPU 核数：8 核及以上为高，4 核及以上为中，否则为低）
    public static int getDefaultLevel() {
        int cores = Runtime.getRuntime().availableProcessors();
        // Example: 8 or more cores give 2, 6 cores give 1, and 2 cores give 0.
        return cores >= 8 ? 2 : cores >= 4 ? 1 : 0;
    }

    /**
     * 获取Android的id
     */
    public static String getAndroidId(Context context) {
        if (context != null) {
            // A null context returns null.
            return Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return null;
    }

    /**
     * 获取应用版本名
     */
    public static String getVersionName(Context context) {
        try {
            // Looks up this app's own package. A NameNotFoundException is printed and null is
            // returned. A null context throws NullPointerException here rather than returning null
            // as getAndroidId does.
            return context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 获取设备IMEI值
     */
    public static String getDeviceIdentifier(Context context) {
            // getImei exists only from API 26, so older releases use getDeviceId. Both return null
            // without READ_PHONE_STATE.
            if (Build.VERSION.SDK_INT >= 26) {  // Android API 26 = 8.0
                return getImeiApi26(context);
            } else {
                return getLegacyDeviceId(context);
            }
        }

    /**
     * Callers must check the SDK level first. getDeviceIdentifier does so.
     */
    @TargetApi(26)
    private static String getImeiApi26(Context context) {
        // The permission is checked first so the call is skipped without it; the catch below still
        // turns a SecurityException from getImei into null.
        if (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE")) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    return tm.getImei();
                } catch (SecurityException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * HardwareIds lint is suppressed because getDeviceId reads a hardware identifier;
     * getDeviceIdentifier sends only releases below API 26 here.
     */
    @SuppressLint("HardwareIds")
    private static String getLegacyDeviceId(Context context) {
        if (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE")) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                return tm.getDeviceId();
            }
        }
        return null;
    }

    // 判断接入的当前网络是否是可用的
    public static boolean isNetworkConnected(Context context) {
        // A null context, no ConnectivityManager or no active network all give false.
        if (context != null) {
            // Only an active network whose isConnected is true counts as connected, so a network
            // that is still connecting gives false.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 判断通知权限是否打开
     *
     * @return true 通知权限开启
     * 其他 false
     *
     */
    public static boolean areNotificationsEnabled(Context context) {
        // Reflects the user's notification setting for this app.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
