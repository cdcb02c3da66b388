/*
 * Grabs a video frame, optionally shrinks it to at most 512 px on its long side, and stores it as
 * a quality-90 JPEG that getCachedJpegPath later finds by the same name. cropCenter and
 * scaleToFill fit a bitmap to an exact size by scaling it to cover the target and cutting or
 * centering the overflow. compressImage re-encodes a photo over 200 KB into a new file from
 * createImageUri, and copyFile copies one file into another.
 */
package com.welreza.huahuo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.welreza.huahuo.common.ThirdPartyKeys.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 视频封面：取帧并缓存为 jpg（缓存在 imageCachePath 下，以视频名命名）；图片的裁剪、缩放、压缩与复制
 */
public class BitmapUtils {

    /**
     * The one place that maps a name to its cache file, so saving and lookup agree: the name "abc"
     * gives imageCachePath/abc.jpg.
     */
    private static File cacheFile(String name) {
        return new File(StoragePaths.imageCachePath, name + ".jpg");
    }

    /**
     * Returns null when nothing has been saved under this name yet.
     */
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
            // Only shrinks: a 1920x1080 frame gets scale 0.267 and becomes 512x288, while a
            // 400x300 frame stays as it is. Other kinds are returned at full size.
            if (scale < 1) {
                frame = Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * scale),
                        Math.round(frame.getHeight() * scale), true);
            }
        }
        return frame;
    }

    /**
     * Overwrites any earlier file of the same name, and returns null for a null bitmap or when
     * writing fails.
     */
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

    /**
     * Scales src so that it covers destWidth x destHeight, then cuts out the middle, and returns
     * src unchanged when it is null or already that size. For 400x300 into 200x200 the scale is
     * 200/300, giving 267x200.
     */
    public static Bitmap cropCenter(Bitmap src, int destWidth, int destHeight) {
        if (src == null)
            return src; // return what we can
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        if (srcWidth == destWidth && srcHeight == destHeight) {
            return src;
        }

        // Calculate the max possible scaled bitmap that still contains the target rect
        Matrix matrix = new Matrix();
        float widthScale = ((float) destHeight) / srcHeight;
        float scale = widthScale;
        // widthScale is destHeight/srcHeight. If that leaves the width short, destWidth/srcWidth
        // is used instead, so both sides reach the target.
        if (widthScale * srcWidth < destWidth) {
            float heightScale = ((float) destWidth) / srcWidth;
            scale = heightScale;
            matrix.postScale(heightScale, heightScale);
        } else {
            matrix.postScale(widthScale, widthScale);
        }
        float diffX = srcWidth * scale - destWidth;
        float diffY = srcHeight * scale - destHeight;

        // The offsets are cast to int before halving, so 66.7 extra pixels give x = 33. With no
        // excess, the whole scaled bitmap is returned.
        if (diffX > 0 || diffY > 0) {
            Bitmap scaled = Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight, matrix, true);

            // Now crop
            int x = diffX > 0 ? (int) diffX / 2 : 0;
            int y = diffY > 0 ? (int) diffY / 2 : 0;
            return Bitmap.createBitmap(scaled, x, y, destWidth, destHeight);
        } else {
            return Bitmap.createBitmap(src, 0,  0, srcWidth, srcHeight, matrix, true);
        }
    }

    /**
     * Uses the same covering fit as cropCenter, but draws into a new bitmap: for 400x300 into
     * 200x200 the scale is max(0.5, 0.667), and the image shifts 33.3 px left. Returns null for a
     * null or recycled src.
     */
    public static Bitmap scaleToFill(Bitmap src, int dstWidth, int dstHeight) {
        if (src == null || src.isRecycled())
            return null; // can't work without src

        if (src.getWidth() == dstWidth && src.getHeight() == dstHeight)
            return src; // dst bitmap reuse with the same size

        try {
            Bitmap.Config config = src.getConfig();
            if (config == null)
                config = Bitmap.Config.RGB_565;

            Bitmap dst = Bitmap.createBitmap(dstWidth, dstHeight, config);
            Canvas canvas = new Canvas(dst);
            float width = src.getWidth();
            float height = src.getHeight();
            float scale = Math.max((float) dstWidth / width, (float) dstHeight / height);

            canvas.translate((dstWidth - (width * scale)) * 0.5f, (dstHeight - (height * scale)) * 0.5f);
            canvas.scale(scale, scale);
            canvas.drawBitmap(src, 0, 0, null);

            return dst;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // On any exception or OutOfMemoryError the unscaled src comes back, so callers may receive
        // a bitmap of the old size.
        return src;
    }




    /**
     * Files under 200 KB are returned untouched. Otherwise be is the square root of the size over
     * 200 KB, rounded into the sample size: an 1800 KB photo gives be = 3, which BitmapFactory
     * applies as 2, the power of two below it.
     */
    public static File compressImage(File photo) {
        long photoLength = photo.length();
        if (photoLength < 200 * 1024) {
            return photo;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), options);
        int w = options.outHeight;
        int h = options.outWidth;
        final float MAX_FILE_SIZE = 200 * 1024 * 1.00f;// ~200 KB
        double be = Math.sqrt(photoLength / MAX_FILE_SIZE);
        options.outHeight = (int) (w / be);
        options.outWidth = (int) (h / be);
        options.inSampleSize = (int) (be + 0.5);
        options.inJustDecodeBounds = false;
        Bitmap bt = BitmapFactory.decodeFile(photo.getPath(), options);
        // A file that can't be decoded is handed back unchanged.
        if (bt == null) {
            return photo;
        }

        try {
            // If createImageUri returns null, getPath throws, and the catch keeps the original
            // photo.
            photo = new File(createImageUri().getPath());
        } catch (Exception e) {
            e.printStackTrace();
            bt.recycle();
            return photo;
        }

        FileOutputStream out;
        try {
            out = new FileOutputStream(photo);
            if (bt != null) {
                bt.compress(Bitmap.CompressFormat.JPEG, 60, out);
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // On the usual path the decoded bitmap is recycled. Otherwise the written file is copied
        // into another file from createImageUri, and that copy is returned.
        if (!bt.isRecycled()) {
            bt.recycle();
        } else {
            File sourceFile;
            try {
                sourceFile = new File(createImageUri().getPath());
            } catch (Exception e) {
                e.printStackTrace();
                sourceFile = photo;
            }
            copyFile(photo, sourceFile);
            photo = sourceFile;
        }
        return photo;
    }

    public static Uri createImageUri() {
        SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        long time = System.currentTimeMillis();
        String imageFileName = "JPEG_" + timeFormatter.format(new Date(time)) + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        if(!storageDir.exists()){
            storageDir.mkdir();
        }
        File imgFile = null;
        try {
            imgFile = File.createTempFile(
                    imageFileName,
                    ".jpg",
                    storageDir
            );
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (imgFile != null)
            return Uri.fromFile(imgFile);
        return null;
    }


    /**
     * 文件复制
     * @param fromFile 源文件
     * @param toFile 目标文件
     */
    public static void copyFile(File fromFile, File toFile) {
        // Copies the whole source from position 0 and truncates any existing target. Failures are
        // only logged, and both channels are closed in finally.
        FileChannel ic = null;
        FileChannel oc = null;
        try {
            ic = new FileInputStream(fromFile).getChannel();
            oc = new FileOutputStream(toFile).getChannel();
            oc.transferFrom(ic, 0, ic.size());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ic != null)
                    ic.close();
                if (oc != null)
                    oc.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
