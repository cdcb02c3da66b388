/*
 * A LifeCallBackImageView gets its listener through setLifeListener. Each image change recycles
 * the GifDrawable being replaced. The listener fires once when a null image is set and is then
 * dropped, so a new registration is needed for each load.
 */
package com.welreza.huahuo.utils.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifDrawable;

/**
 * This ImageView tells a listener when its image is cleared to null, and calls recycle() on a
 * GifDrawable it replaces.
 */
public class LifeCallBackImageView extends android.support.v7.widget.AppCompatImageView {

    /**
     * One-shot: reset to null once it has fired.
     */
    private LifeListener lifeListener;

    public LifeCallBackImageView(Context context) {
        super(context);
    }

    public LifeCallBackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LifeCallBackImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLifeListener(LifeListener listener) {
        this.lifeListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        GifDrawable old = null;
        // The old drawable must be captured before the super call replaces it.
        if (getDrawable() != null && getDrawable() instanceof GifDrawable) {
            old = (GifDrawable) getDrawable();
        }

        super.setImageBitmap(bm);

        if (old != null) {
            // Recycled only after the new bitmap is installed, so the view never draws a recycled
            // GIF.
            old.recycle();
        }

        if (lifeListener != null && bm == null) {
            lifeListener.onCleared(this);
            // Dropped so that later null sets do not notify the same listener again.
            lifeListener = null;
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        GifDrawable old = null;
        if (getDrawable() != null && getDrawable() instanceof GifDrawable) {
            old = (GifDrawable) getDrawable();
        }

        super.setImageDrawable(drawable);

        // The identity check keeps the GIF alive when the same GifDrawable is set again.
        if (old != null && old != drawable) {
            old.recycle();
        }

        if (lifeListener != null && drawable == null) {
            lifeListener.onCleared(this);
            lifeListener = null;
        }
    }

    public interface LifeListener {
        void onCleared(LifeCallBackImageView view);
    }
}
