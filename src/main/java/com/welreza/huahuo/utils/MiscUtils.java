/*
 * Assorted app-level helpers. Meta-data lookups, version code and name, and screen size all read
 * MyApplication.getAppContext, so the application context must already be set. The two meta-data
 * getters share getMetaData. The other methods take an Activity or Context explicitly to resolve
 * the storage dir, check for a navigation bar, launch an APK install or test whether an Intent has
 * a handler.
 */
package com.welreza.huahuo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.welreza.huahuo.application.MyApplication;

import java.io.File;

/**
 * 杂项工具：meta-data、版本、屏幕、安装包等
 */
public class MiscUtils {

    private static Bundle getMetaData() {
        Context context = MyApplication.getAppContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data; the getters below map that
            // to null or 0.
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getMetaDataString(String key) {
        Bundle metaData = getMetaData();
        return metaData == null ? null : metaData.getString(key);
    }

    public static int getMetaDataInt(String key) {
        Bundle metaData = getMetaData();
        // A missing key also gives 0, so a stored 0 cannot be told apart from an absent one.
        return metaData == null ? 0 : metaData.getInt(key);
    }

    public static int getVersionCode() {
        Context context = MyApplication.getAppContext();
        try {
            // A failed package lookup returns 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName() {
        return DeviceUtils.getVersionName(MyApplication.getAppContext());
    }

    // 屏幕宽高（像素）
    public static float[] getScreenSize() {
        DisplayMetrics dm = MyApplication.getAppContext().getResources().getDisplayMetrics();
        // Returns pixel sizes as floats with width first. The values follow the current
        // orientation.
        return new float[]{dm.widthPixels, dm.heightPixels};
    }

    public static String getStorageDir(Activity activity) {
        return activity.getExternalFilesDir("").getAbsolutePath();
    }

    public static boolean hasNavigationBar(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // Reads the framework's config_showNavigationBar bool; if the resource is missing, the
        // result is false.
        return id > 0 && res.getBoolean(id);
    }

    public static void installApk(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The APK path becomes a file Uri with the package-archive MIME type.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY limits results to activities accepting the DEFAULT category, which
        // are the ones startActivity can resolve.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static boolean isNumeric(String text) {
        // At least one digit is required, so "" gives false and a null text throws
        // NullPointerException.
        return text.matches("\\d+");
    }

    public static void showToast(String message) {
        ToastUtils.showToast(message);
    }
}
