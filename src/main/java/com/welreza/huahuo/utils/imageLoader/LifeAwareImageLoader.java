/*
 * An ImageLoader with its own lazily created singleton. Its three-argument displayImage wraps a
 * LifeCallBackImageView in LifeImageViewAware, so that clearing that view's image drops the
 * loader's link to it.
 */
package com.welreza.huahuo.utils.imageLoader;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class LifeAwareImageLoader extends ImageLoader {

    private static LifeAwareImageLoader instance = null;
    public static LifeAwareImageLoader getInstance() {
        if (instance == null) {
            // Double-checked locking on ImageLoader.class creates the instance at most once across
            // threads.
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new LifeAwareImageLoader();
                }
            }
        }

        return instance;
    }

    @Override
    public void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
        if (null == imageView) {
            // A null view returns without loading anything and without calling the listener.
            return;
        }
        if (imageView instanceof LifeCallBackImageView) {
            LifeCallBackImageView lifeCallBackImageView = (LifeCallBackImageView) imageView;
            // Null options select the configured default display options.
            displayImage(uri, new LifeImageViewAware(lifeCallBackImageView), null, listener, null);
        } else {
            displayImage(uri, new ImageViewAware(imageView), null, listener, null);
        }
    }
}
