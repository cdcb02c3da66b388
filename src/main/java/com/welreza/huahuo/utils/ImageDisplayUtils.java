package com.welreza.huahuo.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.f.a.b.c_2;

/**
 * @title 显示图片的类
 *
 */
public class ImageDisplayUtils {



    /**
     * Built on the first call to getDefaultOptions and then shared by every display call.
     */
    private static c_2 defaultOptions;

    public interface LoadingCompleteListener {
        public void loadingComplete(Bitmap bitmap, String url);
    }



    /**
     * Builds a new options object on every call; nothing is cached per crop size.
     */
    public static c_2 createCroppedOptions(final int cropWidth, final int cropHeight) {

        return new c_2.a_2()
                .a(R.drawable.devkit_loading)
                .b(R.drawable.ic_pic_loading)
                .c(R.drawable.ic_pic_loading)
                .b(true)
                .c(true)
                .a(true)
                .a(new com.f.a.b.g.a_2() {
                    @Override
                    public Bitmap a(Bitmap bmp) {
                        // A zero width or height means no target size, so the decoded bitmap
                        // passes through unscaled.
                        if (cropWidth != 0 && cropHeight != 0) {
                            bmp = BitmapUtils2.scaleToFill(bmp, cropWidth, cropHeight);
                        }
                        return bmp;
                    }
                })
                .d(true)
                .a(new com.f.a.b.c.b_2())
                .a();
    }

    ;


    public static c_2 getDefaultOptions() {
        // Created once and reused, so every plain display call shares the same ARGB_4444 options.
        if (defaultOptions == null) {
            defaultOptions = new c_2.a_2()
                    .b(R.drawable.ic_pic_loading)
                    .c(R.drawable.ic_pic_loading)
                    .d(true)
                    .a(Bitmap.Config.ARGB_4444)
                    .b(true)
                    .c(true)
                    .a();

        }

        return defaultOptions;
    }

    public static void display(String url, ImageView imageView) {
        AsyncImageLoader.getInstance().displayImageWithOptionsAndDefaultListener(url, imageView, getDefaultOptions());
    }


    /**
     * The listener may be null. The options are built fresh for each call.
     */
    public static void displayWithCallback(String url, ImageView imageView, final LoadingCompleteListener listener) {
        c_2 options = new c_2.a_2()
                .b(false)
                .c(false)
                .a();
        AsyncImageLoader.getInstance().displayImageWithOptionsAndListener(url, imageView, options, new com.f.a.b.f.c_2() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The base listener's handling runs before the caller is notified.
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (listener != null) {
                    listener.loadingComplete(loadedImage, imageUri);
                }

            }

        });
    }

}
