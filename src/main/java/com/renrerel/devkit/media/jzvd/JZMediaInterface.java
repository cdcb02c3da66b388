package com.renrerel.devkit.media.jzvd;

import android.view.TextureView;

import com.renrerel.devkit.media.core.MediaController;

/**
 * A playing engine. It is made by MediaController through the (MediaController) constructor, reports
 * back to it, and receives the surface of the controller's texture view.
 */
public abstract class JZMediaInterface implements TextureView.SurfaceTextureListener {
    protected final MediaController jzvd;

    public JZMediaInterface(MediaController jzvd) {
        this.jzvd = jzvd;
    }

    public abstract void start();

    public abstract void prepare();

    public abstract void pause();

    public abstract boolean isPlaying();

    public abstract void seekTo(long time);

    public abstract void release();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void setVolume(float leftVolume, float rightVolume);
}
