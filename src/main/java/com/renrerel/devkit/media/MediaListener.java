/*
 * Callbacks for one player's life, from preparing through playing, pausing, buffering and seeking
 * to completion, reset or error, plus video size changes.
 */
package com.renrerel.devkit.media;

/**
 * Player events a MediaController hands to its listener.
 */
public interface MediaListener {
    void onPrepared();

    void onStatePreparing();

    void onStart();

    void onStatePause();

    void onBufferProgress(int percent);

    void onAutoCompletion();

    void onProgress(int progress, long position, long duration);

    void onInfo(int what, int extra);

    void onSeekComplete();

    void onReset();

    void onStateError(int what, int extra);

    void onVideoSizeChanged(int width, int height);
}
