/*
 * Inflates the devkit_audio layout into a caller-supplied container and wires its play control to
 * an AudioController, with this object acting as that controller's media listener. Tapping
 * dev_ll_play toggles between pause() and start(). The start and pause callbacks swap the status
 * icon, and every callback is then relayed, in registration order, to the listeners added through
 * addListener.
 */
package com.renrerel.devkit.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrerel.devkit.R;
import com.renrerel.devkit.media.core.AudioController;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于播放的音频
 * */
public class AudioPlay extends AudioController implements MediaListener {
    private ViewGroup mRoot;
    /**状态*/
    private ImageView ivStatus;
    /**播放按钮*/
    private LinearLayout devPlay;
    private List<MediaListener> mListeners;

    /**
     * 播放条构造
     */
    public AudioPlay(Context mContext, ViewGroup mRoot) {
        super(mContext);
        // Makes this object the controller's mMediaListener, so the controller's playback events
        // arrive in the overrides below.
        this.mMediaListener = this;
        mListeners=new ArrayList<>();
        this.mRoot = mRoot;
        // attachToRoot is true, so the inflated views become children of mRoot and the lookups
        // below search mRoot. If mRoot already holds views with the same ids, the first match is
        // returned.
        LayoutInflater.from(mContext).inflate(R.layout.devkit_audio,
                this.mRoot, true);
        ivStatus = mRoot.findViewById(R.id.dev_iv_play);
        devPlay = mRoot.findViewById(R.id.dev_ll_play);

        devPlay.setOnClickListener(v -> {
            if (isPlaying()) {
                pause();
            } else {
                start();
            }
        });
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice per event. removeListener
     * drops only one occurrence.
     */
    public void addListener(MediaListener listener){
        mListeners.add(listener);
    }

    public void removeListener(MediaListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onStart() {
        // Shows the pause image while playing, and onStatePause puts the play image back, so the
        // icon follows the latest of those two events.
        ivStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.devkit_ic_pause));
        // The index loop rereads size() on each pass, so a listener added during dispatch is also
        // called in the same pass.
        for (int i=0;i<mListeners.size();i++){
            mListeners.get(i).onStart();
        }
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        for (int i=0;i<mListeners.size();i++){
            mListeners.get(i).onProgress(progress,position,duration);
        }

    }

    @Override
    public void onBufferProgress(int bufferProgress) {
        for (int i=0;i<mListeners.size();i++){
            mListeners.get(i).onBufferProgress(bufferProgress);
        }
    }

    @Override
    public void onStatePreparing() {
        for (int i=0;i<mListeners.size();i++){
            mListeners.get(i).onStatePreparing();
        }
    }

    @Override
    public void onPrepared() {
        for (int i=0;i<mListeners.size();i++){
            mListeners.get(i).onPrepared();
        }
    }

    @Override
    public void onStatePause() {
        ivStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.devkit_ic_play));
        for (int i=0;i<mListeners.size();i++){
            mListeners.get(i).onStatePause();
        }
    }

    @Override
    public void onAutoCompletion() {
        for (int i=0;i<mListeners.size();i++){
            mListeners.get(i).onAutoCompletion();
        }
    }

    @Override
    public void onSeekComplete() {
        for (int i=0;i<mListeners.size();i++){
            mListeners.get(i).onSeekComplete();
        }
    }

    @Override
    public void onInfo(int type, int extra) {
        for (int i=0;i<mListeners.size();i++){
            mListeners.get(i).onInfo(type,extra);
        }
    }

    @Override
    public void onStateError(int type, int extra) {
        for (int i=0;i<mListeners.size();i++){
            mListeners.get(i).onStateError(type,extra);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        for (int i=0;i<mListeners.size();i++){
            mListeners.get(i).onVideoSizeChanged(width,height);
        }
    }

    @Override
    public void onReset() {
        for (int i=0;i<mListeners.size();i++){
            mListeners.get(i).onReset();
        }
    }
}
