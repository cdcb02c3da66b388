/*
 * Creates a file object for camera or crop output in the app cache, and turns a gallery Uri into a
 * filesystem path.
 */
package com.welreza.huahuo.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照/裁剪用的图片文件
 */
public class ImageFileUtils {

    public static File createImageFile(Activity activity) {
        File dir = activity.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache is used instead.
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        // Only the File object is built here; nothing is created on disk.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    // 把相册返回的 Uri 转成文件路径，无法解析时返回 null
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other schemes are queried for the DATA column. A null cursor or an empty result gives
        // null, and the finally block closes the cursor in every case.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
