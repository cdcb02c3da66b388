package com.welreza.huahuo.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import com.welreza.huahuo.common.ThirdPartyKeys.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 视频封面：取帧并缓存为 jpg（缓存在 imageCachePath 下，以视频名命名）
 */
public class BitmapUtils {

    private static File cacheFile(String name) {
        return new File(StoragePaths.imageCachePath, name + ".jpg");
    }

    public static String getCachedJpegPath(String name) {
        File file = cacheFile(name);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    public static Bitmap getVideoFrame(MediaMetadataRetriever retriever, String src, int kind) {
        retriever.setDataSource(src);
        Bitmap frame = retriever.getFrameAtTime();
        if (frame != null && kind == MediaStore.Video.Thumbnails.MINI_KIND) {
            // MINI_KIND 的长边不超过 512
            float scale = 512f / Math.max(frame.getWidth(), frame.getHeight());
            if (scale < 1) {
                frame = Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * scale),
                        Math.round(frame.getHeight() * scale), true);
            }
        }
        return frame;
    }

    public static String saveBitmapToCache(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return null;
        }
        File file = cacheFile(name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
