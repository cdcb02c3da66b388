package com.renrerel.devkit.media.core;

import android.content.Context;

import com.renrerel.devkit.media.jzvd.JZTextureView;

/**
 * A MediaController for sound only: it has no texture view.
 */
public abstract class AudioController extends MediaController {

    public AudioController(Context context) {
        super(context);
    }

    @Override
    public JZTextureView getTextureView() {
        return null;
    }
}
