/*
 * Sizes a TextureView to the video it shows. setVideoSize stores the video's pixel size and asks
 * for a new layout only when the size changed. onMeasure then fits that size into the space the
 * parent offers. When the controller's image type is nonzero, the view becomes a square of the
 * smaller side; otherwise it keeps the video's aspect ratio.
 */
package com.renrerel.devkit.media.jzvd;

import android.content.Context;
import android.view.TextureView;

import com.renrerel.devkit.media.core.VideoController;

/**
 * The picture of a VideoController, measured to the video's size as its controller's image type asks.
 */
public class JZTextureView extends TextureView {
    private final VideoController controller;
    private int videoWidth;
    private int videoHeight;

    public JZTextureView(Context context, VideoController controller) {
        super(context);
        this.controller = controller;
    }

    public void setVideoSize(int width, int height) {
        if (videoWidth != width || videoHeight != height) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (controller.getVideoImageType() != 0) {
            height = width = Math.min(width, height);
        } else if (videoWidth > 0 && videoHeight > 0) {
            // Keeps the video's ratio inside the space given.
            if (videoWidth * height > width * videoHeight) {
                // Example: a 1920x1080 video in 1080x1920 space gives 1920*1920 > 1080*1080, so
                // width stays 1080 and height becomes 1080*1080/1920 = 607.
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
