/*
 * Inflates the devkit_big_audio layout into a caller-supplied container and drives a looping GIF
 * wave animation from an AudioController's playback events, with this object acting as that
 * controller's media listener. A tap on the wave area starts playback. When media is loaded and
 * playing, the same tap resets it, so it stops rather than pauses. The animation runs from onStart
 * until pause, completion or reset, and each callback is relayed in registration order to the
 * listeners added through addListener.
 */
package com.renrerel.devkit.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrerel.devkit.R;
import com.renrerel.devkit.media.core.AudioController;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

/**
 * 带波形动画的音频播放
 */
public class AudioPlayBig extends AudioController implements MediaListener {
    private ViewGroup mRoot;
    private LinearLayout dev_ll_wave_root;
    private TextView dev_tv_times;
    /**波形情景*/
    private GifImageView dev_iv_wave;
    /**波形动画*/
    private GifDrawable mAnimation;
    private List<MediaListener> mListeners;

    /**
     * 播放条构造
     */
    public AudioPlayBig(Context mContext, ViewGroup mRoot) {
        super(mContext);
        this.mMediaListener = this;
        mListeners=new ArrayList<>();
        this.mRoot = mRoot;
        LayoutInflater.from(mContext).inflate(R.layout.devkit_big_audio,
                this.mRoot, true);
        dev_ll_wave_root = mRoot.findViewById(R.id.dev_ll_wave_root);
        dev_tv_times = mRoot.findViewById(R.id.dev_tv_times);
        dev_iv_wave = mRoot.findViewById(R.id.dev_iv_wave);
        // The layout must give dev_iv_wave a GIF drawable, or this cast throws ClassCastException.
        // A loop count of 0 makes the GIF repeat endlessly, and stop() keeps it still until
        // onStart.
        mAnimation = (GifDrawable) dev_iv_wave.getDrawable();
        mAnimation.setLoopCount(0);
        mAnimation.stop();

        dev_ll_wave_root.setOnClickListener(v -> {
            // Both checks must hold for a reset. If nothing is playing or nothing is loaded, the
            // tap calls start() instead.
            if (isPlaying()&&isLoadMedia()) {
                reset();
            } else {
                start();
            }
        });
    }

    /**设置media*/
    public void setUp(String url,int times){
        // times is only formatted into the R.string.time text shown beside the wave; the playback
        // call receives only the url.
        super.setUp(url);
        dev_tv_times.setText(String.format(mContext.getResources().getString(R.string.time),times));
    }

    public void addListener(MediaListener listener){
        mListeners.add(listener);
    }

    public void removeListener(MediaListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        // These are for-each loops, so a listener that adds or removes listeners inside a callback
        // makes the ArrayList iterator throw ConcurrentModificationException.
        for (MediaListener l : mListeners) l.onProgress(progress, position, duration);
    }

    @Override
    public void onBufferProgress(int bufferProgress) {
        for (MediaListener l : mListeners) l.onBufferProgress(bufferProgress);
    }

    @Override
    public void onStatePreparing() {
        for (MediaListener l : mListeners) l.onStatePreparing();
    }

    @Override
    public void onPrepared() {
        for (MediaListener l : mListeners) l.onPrepared();
    }

    @Override
    public void onAutoCompletion() {
        mAnimation.stop();
        for (MediaListener l : mListeners) l.onAutoCompletion();
    }

    @Override
    public void onSeekComplete() {
        for (MediaListener l : mListeners) l.onSeekComplete();
    }

    @Override
    public void onInfo(int type, int extra) {
        for (MediaListener l : mListeners) l.onInfo(type, extra);
    }

    @Override
    public void onStateError(int type, int extra) {
        for (MediaListener l : mListeners) l.onStateError(type, extra);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        for (MediaListener l : mListeners) l.onVideoSizeChanged(width, height);
    }

    @Override
    public void onStart() {
        mAnimation.start();
        for (MediaListener l : mListeners) l.onStart();
    }

    @Override
    public void onStatePause() {
        mAnimation.stop();
        for (MediaListener l : mListeners) l.onStatePause();
    }

    @Override
    public void onReset() {
        mAnimation.stop();
        for (MediaListener l : mListeners) l.onReset();
    }
}
