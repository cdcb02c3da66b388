/*
 * Builds Universal Image Loader option sets and passes them, with a URL and an ImageView, to the
 * AsyncImageLoader singleton. The default options are built once and kept in a static field.
 * Cropped options are built fresh on every call. The callback variant turns off both caches and
 * forwards the finished bitmap to a LoadingCompleteListener.
 */
package com.welreza.huahuo.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * @title 显示图片的类
 *
 */
public class ImageDisplayUtils {



    private static DisplayImageOptions defaultOptions;

    /**
     * Receives the decoded bitmap together with the URI it was loaded from.
     */
    public interface LoadingCompleteListener {
        public void loadingComplete(Bitmap bitmap, String url);
    }



    /**
     * The preprocessor runs on each decoded bitmap before it is cached or shown, scaling it to
     * fill cropWidth × cropHeight.
     */
    public static DisplayImageOptions createCroppedOptions(final int cropWidth, final int cropHeight) {

        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.devkit_loading)
                .showImageForEmptyUri(R.drawable.ic_pic_loading)
                .showImageOnFail(R.drawable.ic_pic_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bmp) {
                        // Both sizes must be nonzero for scaling to happen. For example, 200 × 0
                        // returns the bitmap unscaled.
                        if (cropWidth != 0 && cropHeight != 0) {
                            bmp = BitmapUtils.scaleToFill(bmp, cropWidth, cropHeight);
                        }
                        return bmp;
                    }
                })
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    ;


    /**
     * Built lazily on the first call and reused afterwards. ARGB_4444 stores 2 bytes per pixel
     * instead of the 4 used by ARGB_8888. No loading placeholder is set here.
     */
    public static DisplayImageOptions getDefaultOptions() {
        if (defaultOptions == null) {
            defaultOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.ic_pic_loading)
                    .showImageOnFail(R.drawable.ic_pic_loading)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.ARGB_4444)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();

        }

        return defaultOptions;
    }

    public static void display(String url, ImageView imageView) {
        AsyncImageLoader.getInstance().displayImageWithOptionsAndDefaultListener(url, imageView, getDefaultOptions());
    }


    /**
     * Only successful completion reaches the listener, and listener may be null. Nothing is
     * cached, so each call loads the image again.
     */
    public static void displayWithCallback(String url, ImageView imageView, final LoadingCompleteListener listener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .build();
        AsyncImageLoader.getInstance().displayImageWithOptionsAndListener(url, imageView, options, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The superclass handler is called first, then the app listener receives the
                // bitmap and URI.
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (listener != null) {
                    listener.loadingComplete(loadedImage, imageUri);
                }

            }

        });
    }

}
