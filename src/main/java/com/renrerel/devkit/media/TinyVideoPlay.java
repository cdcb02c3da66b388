/*
 * Builds a small inline video player on VideoController, with this object as the controller's
 * media listener. attach inflates dev_layout_tiny_video into a container, and initTextureView
 * places a JZTextureView in its surface container. Playback callbacks update a thin progress bar,
 * a seek bar with time labels, a spinner, a play button, a retry panel and a thumbnail, and then
 * relay each event to the added listeners. Touches restart a three-second UITimer that hides the
 * controls again. Position is saved per URL on completion, error and reset, and read back in
 * onPrepared.
 */
package com.renrerel.devkit.media;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renrerel.devkit.R;
import com.renrerel.devkit.media.core.VideoController;
import com.renrerel.devkit.media.jzvd.JZTextureView;
import com.renrerel.devkit.media.jzvd.JZUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>实现极小的视频播放</p>
 */
public class TinyVideoPlay extends VideoController
        implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener, MediaListener {
    private ViewGroup mRoot;

    /**
     * 功能接口
     */
    public interface TinyVideoPlayListener {
        /**
         * Called when dev_full_screen is tapped. The listener is optional, and a null one is
         * skipped.
         */
        void onFullScreen();
    }

    private LinearLayout dev_layout_bottom;
    /**
     * 开始按钮,播放按钮
     **/
    private Button dev_btn_start;
    private LinearLayout dev_retry_layout;
    private ProgressBar dev_bottom_progress;
    /**
     * 底部seek进度播放条
     **/
    private SeekBar dev_bottom_seek_progress;
    /**
     * 进度播放条
     **/
    private TextView dev_current, dev_total;
    private FrameLayout mVideoContainer;
    /**
     * 背景
     **/
    private ImageView dev_thumb;
    /**
     * 全屏
     **/
    private ImageView dev_full_screen;
    private ProgressBar dev_loading;
    private JZTextureView mTextureView;
    /**
     * 正方形或实际视频比例
     **/
    private int mVideoImageType = 0;

    protected FrameLayout mVideoView;

    /**
     * 是否已经附加view
     */
    private boolean isAttach = false;
    private TinyVideoPlayListener mVideoPlayListener;
    protected Context mContext;
    private UITimer mTimer;
    private List<MediaListener> mListeners;

    /**
     * 视频播放
     */
    public TinyVideoPlay(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        // Makes this object the controller's mMediaListener, so the overrides below receive the
        // playback events.
        mMediaListener = this;
        mListeners=new ArrayList<>();
        // No views exist yet. Every view field stays null until attach runs findView, so UI
        // methods such as start or setThumbDrawable need attach first.
        mTimer = new UITimer();
    }

    public void attach(ViewGroup mRoot,
                       TinyVideoPlayListener mVideoPlayListener) {
        // onAutoCompletion and onReset check this flag before touching views. It is never cleared
        // in this class.
        isAttach = true;
        // Clearing the root first means a repeated attach replaces the old layout instead of
        // adding a second copy with duplicate ids.
        mRoot.removeAllViews();
        this.mVideoPlayListener = mVideoPlayListener;
        this.mRoot = mRoot;
        LayoutInflater.from(mContext).inflate(R.layout.dev_layout_tiny_video,
                this.mRoot, true);
        mVideoContainer = mRoot.findViewById(R.id.surface_container);
        mVideoView = mRoot.findViewById(R.id.fl_rounded);
        mVideoContainer.setOnTouchListener(this);
        findView(mRoot);

    }

    @Override
    public void initTextureView() {
        // Only one texture view lives in the container, because an earlier one is removed before a
        // new one is created. This needs attach to have run, since mVideoContainer is set there.
        if (mTextureView != null) {
            mVideoContainer.removeAllViews();
        }
        mTextureView = new JZTextureView(mContext,this);
        mTextureView.setSurfaceTextureListener(mediaInterface);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        mVideoContainer.addView(mTextureView, params);
    }

    private JZTextureView returnTextureView() {
        return mTextureView;
    }

    private void findView(View v) {
        dev_btn_start = v.findViewById(R.id.dev_btn_start);
        // Tapping toggles pause and start. start() hides this button until a pause, completion,
        // reset or touch on the video shows it again.
        dev_btn_start.setOnClickListener(p -> {
            if (isPlaying()) {
                pause();
            } else {
                start();
            }
        });
        dev_retry_layout = v.findViewById(R.id.dev_retry_layout);
        // The retry panel is shown by onStateError. Tapping it hides the panel and starts playback
        // again.
        dev_retry_layout.setOnClickListener(p -> {
            p.setVisibility(View.GONE);
            start();
        });

        dev_layout_bottom = v.findViewById(R.id.dev_layout_bottom);
        dev_loading = v.findViewById(R.id.dev_loading);

        dev_bottom_progress = v.findViewById(R.id.dev_bottom_progress);
        dev_current = v.findViewById(R.id.dev_current);
        dev_total = v.findViewById(R.id.dev_total);
        dev_bottom_seek_progress = v.findViewById(R.id.dev_bottom_seek_progress);
        dev_bottom_seek_progress.setOnSeekBarChangeListener(this);
        // Seek bar touches also go through onTouch, which keeps the control bar visible while the
        // bar is dragged.
        dev_bottom_seek_progress.setOnTouchListener(this);
        dev_thumb = v.findViewById(R.id.dev_thumb);
        //全屏参数
        dev_full_screen = v.findViewById(R.id.dev_full_screen);
        dev_full_screen.setOnClickListener(v1 -> {
            if (mVideoPlayListener != null) {
                mVideoPlayListener.onFullScreen();
            }
        });
    }

    public void addListener(MediaListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(MediaListener listener) {
        mListeners.remove(listener);
    }

    public ImageView getThumb() {
        return dev_thumb;
    }

    /**
     * 设置缩略图
     */
    public void setThumbDrawable(Drawable drawable) {
        dev_thumb.setImageDrawable(drawable);
    }

    /**
     * 设置text duration
     */
    public void setTextDuration(String txt) {
        dev_total.setText(txt);
    }

    @Override
    public JZTextureView getTextureView() {
        return returnTextureView();
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void start() {
        // The spinner is shown before super.start() so it covers the prepare phase. onStart,
        // onStateError or a buffering-end info hides it.
        dev_loading.setVisibility(View.VISIBLE);
        dev_btn_start.setVisibility(View.GONE);
        super.start();
    }

    @Override
    public void onStart() {
        dev_loading.setVisibility(View.GONE);
        // The button gets the pause image but is hidden. It only appears when a touch on the video
        // shows it, and then it offers pause.
        dev_btn_start.setBackground(mContext.getResources().getDrawable(R.drawable.devkit_ic_play_pause));
        dev_btn_start.setVisibility(View.GONE);
        dev_retry_layout.setVisibility(View.GONE);
        dev_thumb.setVisibility(View.GONE);
        mTimer.start();
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onStart();
        }
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        // progress is a percentage here: onAutoCompletion marks the end with 100, and
        // onProgressChanged divides by 100.
        dev_bottom_progress.setProgress(progress);
        dev_bottom_seek_progress.setProgress(progress);
        dev_current.setText(JZUtils.stringForTime(position));
        dev_total.setText(JZUtils.stringForTime(duration));
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onProgress(progress, position, duration);
        }
    }

    @Override
    public void onBufferProgress(int bufferProgress) {
        dev_bottom_progress.setSecondaryProgress(bufferProgress);
        dev_bottom_seek_progress.setSecondaryProgress(bufferProgress);
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onBufferProgress(bufferProgress);
        }
    }

    @Override
    public void onStatePreparing() {
        dev_loading.setVisibility(View.VISIBLE);
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onStatePreparing();
        }
    }

    /**
     * 开始准备
     */
    @Override
    public void onPrepared() {
        // A position already cached, for example by a seek-bar drag or a completion, wins over the
        // saved one. The per-URL saved progress is loaded only when no position is cached.
        if (cachePosition <= 0) {
            cachePosition = JZUtils.getSavedProgress(mContext, jzDataSource.getCurrentUrl());
        }
        // The seek happens only strictly inside the media. For example, 30000 with a duration of
        // 120000 seeks to 30000. After a completion, cachePosition equals the duration, so this
        // check fails and no seek is made.
        if (cachePosition > 0 && cachePosition < getDuration()) {
            seekTo(cachePosition);
        }
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onPrepared();
        }
    }


    @Override
    public void onStatePause() {
        dev_btn_start.setVisibility(View.VISIBLE);
        dev_btn_start.setBackground(mContext.getResources().getDrawable(R.drawable.dev_click_play_selector));
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onStatePause();
        }
    }

    /**
     * 播放完成
     */
    @Override
    public void onAutoCompletion() {
        // Without attach no views exist, so the whole completion handling is skipped, including
        // the listener relay.
        if (isAttach) {
            // Storing the duration here keeps the next onPrepared from seeking, because its check
            // needs a position below the duration.
            cachePosition = getDuration();
            dev_bottom_seek_progress.setProgress(100);
            dev_bottom_progress.setProgress(100);
            dev_btn_start.setVisibility(View.VISIBLE);
            dev_btn_start.setBackground(mContext.getResources().getDrawable(R.drawable.dev_click_play_selector));
            dev_current.setText(JZUtils.stringForTime(getDuration()));
            dev_total.setText(JZUtils.stringForTime(getDuration()));
            dev_thumb.setVisibility(View.VISIBLE);
            if (jzDataSource != null && jzDataSource.getCurrentUrl() != null) {
                // The position reached is saved under the current URL so that a later prepare of
                // the same URL can read it back.
                JZUtils.saveProgress(mContext, jzDataSource.getCurrentUrl(), getCurrentPosition());
            }
            for (int i = 0; i < mListeners.size(); i++) {
                mListeners.get(i).onAutoCompletion();
            }
        }
    }

    /**
     * Ends the loading state that onStopTrackingTouch starts for a seek.
     */
    @Override
    public void onSeekComplete() {
        //拖动切换进度
        dev_loading.setVisibility(View.GONE);
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onSeekComplete();
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        // Only buffering start and end change the UI, by toggling the spinner. Other codes are
        // just relayed.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                dev_loading.setVisibility(View.VISIBLE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                dev_loading.setVisibility(View.GONE);
                break;
        }
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onInfo(what, extra);
        }
    }

    @Override
    public void onStateError(int what, int extra) {
        // The retry panel takes the place of the play button. The position is saved so that a
        // later prepare can resume from it when no other position is cached.
        dev_retry_layout.setVisibility(View.VISIBLE);
        dev_btn_start.setVisibility(View.GONE);
        dev_loading.setVisibility(View.GONE);
        if (jzDataSource != null && jzDataSource.getCurrentUrl() != null) {
            JZUtils.saveProgress(mContext, jzDataSource.getCurrentUrl(), getCurrentPosition());
        }
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onStateError(what, extra);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onReset() {
        if (isAttach) {
            dev_btn_start.setVisibility(View.VISIBLE);
            dev_btn_start.setBackground(mContext.getResources().getDrawable(R.drawable.dev_click_play_selector));
            // After a reset both labels show the full duration, whereas onProgress puts the
            // current position in the first one.
            dev_current.setText(JZUtils.stringForTime(getDuration()));
            dev_total.setText(JZUtils.stringForTime(getDuration()));
            dev_thumb.setVisibility(View.VISIBLE);
            if (jzDataSource != null && jzDataSource.getCurrentUrl() != null) {
                JZUtils.saveProgress(mContext, jzDataSource.getCurrentUrl(), getCurrentPosition());
            }
            for (int i = 0; i < mListeners.size(); i++) {
                mListeners.get(i).onReset();
            }
        }
    }

    /**
     * 若对应视频比例选择对应
     */
    @Override
    public int getVideoImageType() {
        // Returns 0, because this class sets mVideoImageType only in its initializer.
        return mVideoImageType;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                // Only ACTION_DOWN on the video area shows the controls and the play button.
                // Returning true consumes the rest of the gesture as well.
                case MotionEvent.ACTION_DOWN:
                    touchVideo();
                    showPlayButton(true);
                    break;
            }
        } else if (id == R.id.dev_bottom_seek_progress) {
            // Every touch event on the seek bar restarts the countdown, so the control bar stays
            // up throughout a drag. The play button is hidden during the drag.
            touchVideo();
            showPlayButton(false);
            // let the seek bar handle the drag itself
            return false;
        }
        return true;

    }

    /**
     * 释放缩略图
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // dev_thumb is null if attach never ran, hence the check. Clearing the image drops the
        // view's reference to the thumbnail bitmap.
        if (dev_thumb != null) {
            dev_thumb.setImageBitmap(null);
        }
    }

    private void touchVideo() {
        // Cancelling and then starting gives a full fresh three seconds, so the controls hide
        // three seconds after the last touch.
        mTimer.cancel();
        mTimer.start();
        progressOrController(true);
    }

    /**
     * 主要用于进度条和控制条的显示与隐藏
     */
    private void progressOrController(boolean show) {
        if (show) {
            dev_bottom_progress.setVisibility(View.GONE);
            dev_layout_bottom.setVisibility(View.VISIBLE);
        } else {
            dev_bottom_progress.setVisibility(View.VISIBLE);
            dev_layout_bottom.setVisibility(View.GONE);
        }
    }

    private void showPlayButton(boolean show) {
        if (show) {
            dev_btn_start.setVisibility(View.VISIBLE);
        } else {
            dev_btn_start.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update cachePosition, and only when the duration is known. For example,
        // progress 25 with a duration of 200000 gives 50000. The setProgress calls made in
        // onProgress pass fromUser false and change nothing here.
        if (fromUser && getDuration() > 0) {
            cachePosition = progress * getDuration() / 100;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the last position computed during the drag. If the user made no change,
        // cachePosition keeps its previous value. The spinner stays visible until onSeekComplete.
        seekTo(cachePosition);
        dev_loading.setVisibility(View.VISIBLE);
    }

    /**
     * Counts down 3000 with a tick every 1000. When it finishes, it hides the control bar and the
     * play button and shows the thin progress bar again.
     */
    private class UITimer extends CountDownTimer {

        /**
         * Each tick sets this flag and only onFinish clears it, so after cancel() it can still
         * read true.
         */
        public boolean isRunning = false;

        public UITimer() {
            super(3000, 1000);
        }

        @Override
        public void onTick(long l) {
            isRunning = true;
        }

        @Override
        public void onFinish() {
            progressOrController(false);
            showPlayButton(false);
            isRunning = false;
        }
    }


}
