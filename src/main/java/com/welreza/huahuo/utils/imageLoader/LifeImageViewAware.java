/*
 * An ImageViewAware that registers itself as its view's clear listener when constructed. When the
 * image is set to null, it clears its view reference, so the loader no longer sees a live view for
 * this task.
 */
package com.welreza.huahuo.utils.imageLoader;

import com.welreza.huahuo.log.Logger;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class LifeImageViewAware extends ImageViewAware implements LifeCallBackImageView.LifeListener {
    public LifeImageViewAware(LifeCallBackImageView imageView) {
        super(imageView);
        imageView.setLifeListener(this);
    }

    @Override
    public void onCleared(LifeCallBackImageView view) {
        Logger.debug("LifeImageViewAware", "onCancel");
        viewRef.clear();
    }
}
