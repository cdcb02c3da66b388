/*
 * Drives a full-size video player view on top of VideoController, with the same attach,
 * initTextureView and event-forwarding flow as the tiny player, plus a thin progress bar, back and
 * shrink buttons, and auto-hiding controls. Touching the surface shows the bottom controls and
 * play button; when UITimer finishes 3 seconds later, progressOrController(false) and
 * showPlayButton(false) switch back to the thin bar alone. onPrepared resumes playback from
 * cachePosition, or from the progress JZUtils saved for the URL, when that point lies inside the
 * duration. Completion, reset and error all save the current position per URL, and unlike the tiny
 * player, completion and reset keep the texture view in place.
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

public class VideoPlay extends VideoController implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener, MediaListener {
    //////////////////////////////////////////////ui start/////////////////////////////////////////////////
    private LinearLayout dev_layout_bottom;
    private TextView dev_current, dev_total;
    private Button dev_btn_start;
    private ImageView dev_back, dev_shrink, dev_thumb;
    private ProgressBar dev_loading;
    private ProgressBar dev_bottom_progress;
    private SeekBar dev_bottom_seek_progress;
    private LinearLayout dev_retry_layout;
    private FrameLayout mVideoContainer;//surface的容器
    //////////////////////////////////////////////ui end/////////////////////////////////////////////////

    private int mVideoImageType = 0;
    private Context mContext;
    private ViewGroup mRoot;
    private JZTextureView mTextureView;
    /**
     * Set by attach; onAutoCompletion and onReset return early while it is false, so events before
     * attach leave the unfound views alone.
     */
    private boolean isAttach = false;
    private VideoPlayListener mVideoPlayListener;
    /**
     * addListener skips listeners already present, so each listener gets each event once.
     */
    private List<MediaListener> mListeners;
    /**
     * Drives the auto-hide: when it finishes, the bottom controls and play button are hidden.
     */
    private UITimer mTimer;
    public VideoPlay(Context context) {
        super(context);
        mContext = context;
        // Makes this instance the controller's media callback, so every event updates this view
        // before it is forwarded.
        mMediaListener = this;
        mListeners = new ArrayList<>();
        mTimer = new UITimer();
    }


    /**
     * 初始化媒体播放器
     */
    public void attach(ViewGroup root, VideoPlayListener mVideoPlayListener) {
        isAttach = true;
        // Clearing root first lets attach run again on the same root without duplicating the
        // layout; it must precede start or initTextureView, which use views found here.
        root.removeAllViews();
        this.mVideoPlayListener = mVideoPlayListener;
        mRoot = root;
        LayoutInflater.from(mContext).inflate(R.layout.dev_layout_video, root, true);
        mVideoContainer = mRoot.findViewById(R.id.surface_container);
        mVideoContainer.setOnTouchListener(this);
        findView(mRoot);
    }

    @Override
    public void initTextureView() {
        // Removes the previous surface so only one texture view is ever in the container.
        if (mTextureView != null)
            mVideoContainer.removeAllViews();
        mTextureView = new JZTextureView(mContext, this);
        // Surface lifecycle callbacks go to the inherited mediaInterface.
        mTextureView.setSurfaceTextureListener(mediaInterface);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        mVideoContainer.addView(mTextureView, layoutParams);
    }

    private JZTextureView returnTextureView() {
        return mTextureView;
    }


    private void findView(View root) {
        dev_btn_start = root.findViewById(R.id.dev_btn_start);
        // Toggles between pause and start based on isPlaying.
        dev_btn_start.setOnClickListener(v -> {
            if (isPlaying()) {
                pause();
            } else {
                start();
            }
        });
        dev_retry_layout = root.findViewById(R.id.dev_retry_layout);
        // Hides the error overlay and retries through start.
        dev_retry_layout.setOnClickListener(v -> {
            dev_retry_layout.setVisibility(View.GONE);
            start();
        });
        dev_layout_bottom = root.findViewById(R.id.dev_layout_bottom);
        dev_loading = root.findViewById(R.id.dev_loading);
        // A thin progress bar shown in place of the bottom controls while they are hidden; it
        // mirrors the seek bar's values.
        dev_bottom_progress = root.findViewById(R.id.dev_bottom_progress);
        dev_current = root.findViewById(R.id.dev_current);
        dev_total = root.findViewById(R.id.dev_total);

        dev_bottom_seek_progress = root.findViewById(R.id.dev_bottom_seek_progress);

        dev_bottom_seek_progress.setOnSeekBarChangeListener(this);
        dev_bottom_seek_progress.setOnTouchListener(this);

        dev_back = root.findViewById(R.id.dev_back);
        // Back and shrink both report onShrink; taps are ignored when no listener was given.
        dev_back.setOnClickListener(v -> {
            if (mVideoPlayListener != null)
                mVideoPlayListener.onShrink();
        });
        dev_thumb = root.findViewById(R.id.dev_thumb);
        dev_shrink = root.findViewById(R.id.dev_shrink);
        dev_shrink.setOnClickListener(v -> {
            if (mVideoPlayListener != null)
                mVideoPlayListener.onShrink();
        });
    }

    /**
     * 监听
     */
    public void addListener(MediaListener listener) {
        // The contains check prevents double registration and double delivery.
        if (!mListeners.contains(listener))
            mListeners.add(listener);
    }

    /**
     * 移除监听
     */
    public void removeListener(MediaListener listener) {
        mListeners.remove(listener);
    }

    public ImageView getThumb() {
        return dev_thumb;
    }

    public void setThumbDrawable(Drawable thumbDrawable) {
        dev_thumb.setImageDrawable(thumbDrawable);
    }

    @Override
    public JZTextureView getTextureView() {
        return returnTextureView();
    }

    @Override
    public int getMediaType() {
        // Always 0 for this player.
        return 0;
    }

    @Override
    public void start() {
        // Shows the spinner and hides the play button before super.start, so the button does not
        // sit over the loading video.
        dev_loading.setVisibility(View.VISIBLE);
        dev_btn_start.setVisibility(View.GONE);
        super.start();
    }

    ////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onStart() {
        dev_loading.setVisibility(View.GONE);
        dev_btn_start.setBackground(mContext.getResources().getDrawable(R.drawable.devkit_ic_play_pause));
        dev_btn_start.setVisibility(View.GONE);
        dev_retry_layout.setVisibility(View.GONE);
        dev_thumb.setVisibility(View.GONE);
        // Begins the auto-hide countdown as playback starts.
        mTimer.start();
        for (int index = 0; index < mListeners.size(); index++) {
            mListeners.get(index).onStart();
        }
    }

    @Override
    public void onBufferProgress(int percent) {
        // Buffer percent goes to both bars, so the thin bar keeps it while the controls are
        // hidden.
        dev_bottom_progress.setSecondaryProgress(percent);
        dev_bottom_seek_progress.setSecondaryProgress(percent);
        for (int index = 0; index < mListeners.size(); index++) {
            mListeners.get(index).onBufferProgress(percent);
        }
    }

    @Override
    public void onStatePreparing() {
        dev_loading.setVisibility(View.VISIBLE);
        for (int index = 0; index < mListeners.size(); index++) {
            mListeners.get(index).onStatePreparing();
        }
    }

    @Override
    public void onPrepared() {
        // Example: cachePosition 0, saved progress 30000, duration 90000 restores 30000 and seeks
        // there. After completion, cachePosition equals the duration, so saved progress is not
        // read and the check below skips seeking. A position outside 1 to duration - 1 starts from
        // the beginning.
        if (cachePosition <= 0) {
            cachePosition = JZUtils.getSavedProgress(mContext, jzDataSource.getCurrentUrl());
        }
        if (cachePosition > 0 && cachePosition < getDuration()) {
            seekTo(cachePosition);
        }
        for (int index = 0; index < mListeners.size(); index++) {
            mListeners.get(index).onPrepared();
        }
    }

    @Override
    public void onStatePause() {
        dev_btn_start.setVisibility(View.VISIBLE);
        dev_btn_start.setBackground(mContext.getResources().getDrawable(R.drawable.dev_click_play_selector));
        for (int index = 0; index < mListeners.size(); index++) {
            mListeners.get(index).onStatePause();
        }
    }

    @Override
    public void onAutoCompletion() {
        if (!isAttach) return;
        // Setting the target to the full duration makes the next onPrepared skip its resume seek.
        cachePosition = getDuration();
        // Pins both bars to 100 and shows the full duration in both labels, since the last
        // progress tick may fall short.
        dev_bottom_seek_progress.setProgress(100);
        dev_bottom_progress.setProgress(100);
        dev_btn_start.setVisibility(View.VISIBLE);
        dev_btn_start.setBackground(mContext.getResources().getDrawable(R.drawable.dev_click_play_selector));
        dev_current.setText(JZUtils.stringForTime(getDuration()));
        dev_total.setText(JZUtils.stringForTime(getDuration()));
        dev_thumb.setVisibility(View.VISIBLE);
        // Saves the position for this URL; unlike the tiny player, the surface is kept.
        if (jzDataSource != null && jzDataSource.getCurrentUrl() != null) {
            JZUtils.saveProgress(mContext, jzDataSource.getCurrentUrl(), getCurrentPosition());
        }
        for (int index = 0; index < mListeners.size(); index++) {
            mListeners.get(index).onAutoCompletion();
        }
    }

    @Override
    public void onSeekComplete() {
        dev_loading.setVisibility(View.GONE);
        for (int index = 0; index < mListeners.size(); index++) {
            mListeners.get(index).onSeekComplete();
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        // Only buffering start and end affect the spinner; every code is forwarded.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                dev_loading.setVisibility(View.VISIBLE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                dev_loading.setVisibility(View.GONE);
                break;
        }
        for (int index = 0; index < mListeners.size(); index++) {
            mListeners.get(index).onInfo(what, extra);
        }
    }

    @Override
    public void onStateError(int what, int extra) {
        dev_retry_layout.setVisibility(View.VISIBLE);
        // Hides the play button so the retry overlay is the only action, and saves the position
        // for this URL when one exists.
        dev_btn_start.setVisibility(View.GONE);
        dev_loading.setVisibility(View.GONE);
        if (jzDataSource != null && jzDataSource.getCurrentUrl() != null)
            JZUtils.saveProgress(mContext, jzDataSource.getCurrentUrl(), getCurrentPosition());
        for (int index = 0; index < mListeners.size(); index++) {
            mListeners.get(index).onStateError(what, extra);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        for (int index = 0; index < mListeners.size(); index++) {
            mListeners.get(index).onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        // Updates the thin bar and the seek bar together, so either one is current when the
        // controls toggle.
        dev_bottom_progress.setProgress(progress);
        dev_bottom_seek_progress.setProgress(progress);
        dev_current.setText(JZUtils.stringForTime(position));
        dev_total.setText(JZUtils.stringForTime(duration));
        for (int index = 0; index < mListeners.size(); index++) {
            mListeners.get(index).onProgress(progress, position, duration);
        }
    }

    @Override
    public void onReset() {
        if (!isAttach) return;
        // Resets the button and thumbnail and saves the position, but keeps the texture view and
        // shows the duration in both labels instead of zero.
        dev_btn_start.setVisibility(View.VISIBLE);
        dev_btn_start.setBackground(mContext.getResources().getDrawable(R.drawable.dev_click_play_selector));
        dev_current.setText(JZUtils.stringForTime(getDuration()));
        dev_total.setText(JZUtils.stringForTime(getDuration()));
        dev_thumb.setVisibility(View.VISIBLE);
        if (jzDataSource != null && jzDataSource.getCurrentUrl() != null) {
            JZUtils.saveProgress(mContext, jzDataSource.getCurrentUrl(), getCurrentPosition());
        }
        for (int index = 0; index < mListeners.size(); index++) {
            mListeners.get(index).onReset();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the thumbnail bitmap after the controller's teardown; the null check covers a
        // player that was never attached.
        if(dev_thumb!=null)
            getThumb().setImageBitmap(null);
    }

    @Override
    public int getVideoImageType() {
        return mVideoImageType;
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int id = view.getId();
        // A tap on the surface shows the controls and play button. A seek bar touch keeps the
        // controls up but hides the play button while dragging. Returning false lets both views
        // handle the event as usual.
        if (id == R.id.surface_container) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchVideo();
                showPlayButton(true);
            }
        } else if (id == R.id.dev_bottom_seek_progress) {
            touchVideo();
            showPlayButton(false);
        }
        return false;
    }

    private void touchVideo() {
        // Restarts the full 3-second countdown and brings the bottom controls back.
        mTimer.cancel();
        mTimer.start();
        progressOrController(true);
    }

    /**
     * Shows exactly one of the two: true shows the bottom controls and hides the thin bar, false
     * does the reverse.
     */
    private void progressOrController(boolean controller) {
        if (controller) {
            dev_bottom_progress.setVisibility(View.GONE);
            dev_layout_bottom.setVisibility(View.VISIBLE);
        } else {
            dev_layout_bottom.setVisibility(View.GONE);
            dev_bottom_progress.setVisibility(View.VISIBLE);
        }
    }

    private void showPlayButton(boolean show) {
        if (show) dev_btn_start.setVisibility(View.VISIBLE);
        else dev_btn_start.setVisibility(View.GONE);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags set the target. Example: progress 25 with a duration of 200000 gives 25
        // * 200000 / 100 = 50000. Nothing changes while the duration is zero or less.
        if (fromUser && getDuration() > 0) {
            long time = progress * getDuration() / 100;
            cachePosition = time;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the last stored target and keeps the spinner up until onSeekComplete.
        seekTo(cachePosition);
        dev_loading.setVisibility(View.VISIBLE);
    }

    /**
     * Runs for 3000 ms with a tick each 1000 ms; ticks only set isRunning, and all the hiding
     * happens in onFinish.
     */
    private class UITimer extends CountDownTimer {
        public boolean isRunning;

        public UITimer() {
            super(3000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isRunning = true;
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the thin bar replaces the controls and the play button is
            // hidden.
            progressOrController(false);
            showPlayButton(false);
            isRunning = false;
        }
    }

    /**
     * Receives back and shrink taps from the full-size layout.
     */
    public interface VideoPlayListener {
        void onShrink();
    }

}
