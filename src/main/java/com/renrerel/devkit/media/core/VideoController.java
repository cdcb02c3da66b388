package com.renrerel.devkit.media.core;

import android.content.Context;

/**
 * A MediaController that shows its picture on a JZTextureView.
 */
public abstract class VideoController extends MediaController {

    public VideoController(Context context) {
        super(context);
    }

    @Override
    public int getMediaType() {
        return VIDEO;
    }

    /**
     * How the picture is fitted: 0 keeps the video's own ratio, any other value makes it square.
     */
    public abstract int getVideoImageType();
}
