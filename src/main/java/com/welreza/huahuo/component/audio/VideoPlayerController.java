/*
 * Relays a media controller's own playback events to an optional RecordProgressListener. Each
 * constructor registers the instance as its own media listener, so start, progress, automatic
 * completion and reset reach the matching callback methods, while every other event is ignored.
 * The callback may be null, may be given at construction, or may be replaced later with
 * setCallback.
 */
package com.welreza.huahuo.component.audio;

import android.content.Context;

import com.renrerel.devkit.media.MediaListener;
import com.renrerel.devkit.media.core.MediaController;
import com.renrerel.devkit.media.jzvd.JZTextureView;

/**
 * Media controller that listens to its own player events and forwards
 * start, progress, completion and reset to a {@link RecordProgressListener}.
 */
public class VideoPlayerController extends MediaController implements MediaListener {

    private RecordProgressListener callback;

    public VideoPlayerController(Context context) {
        super(context);
        // Assigning this instance to the inherited listener field makes the overrides below the
        // handlers for this controller's player events.
        mMediaListener=this;
    }

    public VideoPlayerController(Context context,RecordProgressListener callback) {
        super(context);
        mMediaListener=this;
        this.callback = callback;
    }

    @Override
    public JZTextureView getTextureView() {
        return null;
    }

    @Override
    public void onStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onAutoCompletion() {
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void onProgress(int percent, long position, long duration) {
        if (callback!=null){
            callback.onProgress(percent, position, duration);
        }
    }


    @Override
    public void onPrepared() {
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onBufferProgress(int position) {
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onStateError(int what, int code) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onReset() {
        if (callback != null) {
            callback.onStop();
        }
    }

    @Override
    public void onStatePreparing() {
    }

    @Override
    public void onStatePause() {
    }


    public void setCallback(RecordProgressListener callback) {
        this.callback = callback;
    }
}
