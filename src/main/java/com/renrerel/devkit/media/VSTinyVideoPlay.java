/*
 * Drives a compact video player view on top of VideoController. attach inflates the layout into a
 * caller-supplied ViewGroup and wires the play button, retry overlay, seek bar and touch handling.
 * initTextureView then puts a new JZTextureView into the surface container, with the inherited
 * mediaInterface as its surface listener. Playback events arrive through the MediaListener
 * methods, because the constructor sets mMediaListener to this instance; each one updates the
 * spinner, play button, thumbnail and time labels, then forwards the same event to every
 * registered listener in list order. Seek bar drags store a target in cachePosition and seek on
 * release, and full-screen taps go to a TinyVideoPlayListener.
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

public class VSTinyVideoPlay extends VideoController implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener, MediaListener {
    //////////////////////////////////////////////ui start/////////////////////////////////////////////////
    private LinearLayout dev_layout_bottom;
    private TextView dev_current, dev_total;
    private Button dev_btn_start;
    private ImageView dev_full_screen, dev_thumb;
    private ProgressBar dev_loading;
    private SeekBar dev_bottom_seek_progress;
    private LinearLayout dev_retry_layout;
    private FrameLayout mVideoContainer;//surface的容器
    //////////////////////////////////////////////ui end/////////////////////////////////////////////////

    private int mVideoImageType = 0;
    private Context mContext;
    private ViewGroup mRoot;
    private JZTextureView mTextureView;
    /**
     * Set by attach; onAutoCompletion and onReset return early while it is false, so those events
     * do not touch views that have not been looked up yet.
     */
    private boolean isAttach = false;
    private TinyVideoPlayListener mVideoPlayListener;
    /**
     * A plain list with no duplicate check, so a listener added twice receives every event twice.
     */
    private List<MediaListener> mListeners;
    /**
     * A 3-second countdown restarted by touches; in this class it only flips its isRunning flag.
     */
    private UITimer mTimer;
    public VSTinyVideoPlay(Context context) {
        super(context);
        mContext = context;
        // Routes the controller's media callbacks to the overrides below, which must run before
        // listeners are notified.
        mMediaListener = this;
        mListeners = new ArrayList<>();
        mTimer = new UITimer();
    }


    /**
     * 初始化媒体播放器
     */
    public void attach(ViewGroup root, TinyVideoPlayListener mVideoPlayListener) {
        // attach must come before start, initTextureView or any callback that uses views, because
        // the view fields are only assigned here and in findView.
        isAttach = true;
        // Clearing root first means a second attach on the same root replaces the layout instead
        // of stacking a copy.
        root.removeAllViews();
        this.mVideoPlayListener = mVideoPlayListener;
        mRoot = root;
        LayoutInflater.from(mContext).inflate(R.layout.dev_layout_tiny_video_vs, root, true);
        mVideoContainer = mRoot.findViewById(R.id.surface_container);
        mVideoContainer.setOnTouchListener(this);
        findView(mRoot);
    }

    @Override
    public void initTextureView() {
        // Drops the old surface so the container never holds two texture views; after completion
        // or reset mTextureView is already null and the container already empty.
        if (mTextureView != null)
            mVideoContainer.removeAllViews();
        mTextureView = new JZTextureView(mContext, this);
        // Surface lifecycle callbacks go to the inherited mediaInterface, not to this class.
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
        // One button toggles: pause while playing, otherwise start, which also shows the spinner.
        dev_btn_start.setOnClickListener(v -> {
            if (isPlaying()) {
                pause();
            } else {
                start();
            }
        });
        dev_retry_layout = root.findViewById(R.id.dev_retry_layout);
        // Hides the error overlay and retries through start, so the spinner appears until onStart
        // or another error.
        dev_retry_layout.setOnClickListener(v -> {
            dev_retry_layout.setVisibility(View.GONE);
            start();
        });
        dev_layout_bottom = root.findViewById(R.id.dev_layout_bottom);
        dev_loading = root.findViewById(R.id.dev_loading);
        dev_current = root.findViewById(R.id.dev_current);
        dev_total = root.findViewById(R.id.dev_total);

        dev_bottom_seek_progress = root.findViewById(R.id.dev_bottom_seek_progress);

        dev_bottom_seek_progress.setOnSeekBarChangeListener(this);
        // The touch listener only restarts the timer and returns false, so the seek bar still
        // handles the drag itself.
        dev_bottom_seek_progress.setOnTouchListener(this);

        dev_thumb = root.findViewById(R.id.dev_thumb);
        dev_full_screen = root.findViewById(R.id.dev_full_screen);
        dev_full_screen.setOnClickListener(v -> {
            if (mVideoPlayListener != null)
                mVideoPlayListener.onFullScreen();
        });
    }

    /**
     * 监听
     */
    public void addListener(MediaListener listener) {
        mListeners.add(listener);
    }

    /**
     * 移除监听
     */
    public void removeListener(MediaListener listener) {
        // List.remove(Object) drops only the first occurrence of a duplicated listener.
        mListeners.remove(listener);
    }

    public ImageView getThumb() {
        return dev_thumb;
    }

    public void setThumbDrawable(Drawable thumbDrawable) {
        dev_thumb.setImageDrawable(thumbDrawable);
    }

    public void setTextDuration(String duration) {
        dev_total.setText(duration);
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
        // The spinner is shown before super.start so it covers the preparing phase; onStart or
        // onStateError hide it.
        dev_loading.setVisibility(View.VISIBLE);
        super.start();
    }

    ////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onStart() {
        dev_loading.setVisibility(View.GONE);
        dev_btn_start.setBackground(mContext.getResources().getDrawable(R.drawable.dev_ic_record_pause));
        dev_retry_layout.setVisibility(View.GONE);
        dev_thumb.setVisibility(View.GONE);
        // Starts the countdown when playback begins, as a touch does.
        mTimer.start();
        // The size is re-read on every pass, so a listener added during dispatch is also called
        // for this event.
        for (int index = 0; index < mListeners.size(); index++) {
            mListeners.get(index).onStart();
        }
    }

    @Override
    public void onBufferProgress(int percent) {
        // The buffer percent is used directly as the seek bar's secondary value, on the same 0 to
        // 100 scale that completion uses with setProgress(100).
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
        for (int index = 0; index < mListeners.size(); index++) {
            mListeners.get(index).onPrepared();
        }
    }

    @Override
    public void onStatePause() {
        dev_btn_start.setVisibility(View.VISIBLE);
        dev_btn_start.setBackground(mContext.getResources().getDrawable(R.drawable.dev_click_play_tinyvideo_selector));
        for (int index = 0; index < mListeners.size(); index++) {
            mListeners.get(index).onStatePause();
        }
    }

    @Override
    public void onAutoCompletion() {
        if (!isAttach) return;
        // Pins the bar to its end, and both labels show the full duration, because the final
        // progress tick may not reach 100.
        dev_bottom_seek_progress.setProgress(100);
        dev_btn_start.setVisibility(View.VISIBLE);
        dev_btn_start.setBackground(mContext.getResources().getDrawable(R.drawable.dev_record_play));
        dev_current.setText(JZUtils.stringForTime(getDuration()));
        dev_total.setText(JZUtils.stringForTime(getDuration()));
        dev_thumb.setVisibility(View.VISIBLE);
        // Tears down the surface and clears mTextureView, so the next play needs initTextureView
        // to build a new one; the thumbnail is shown in its place.
        mVideoContainer.removeAllViews();
        mTextureView = null;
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
        switch (what) {
            // Only buffering start and end toggle the spinner; other info codes are just
            // forwarded.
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
        dev_loading.setVisibility(View.GONE);
        // Stores the current position against the current URL through JZUtils, skipped when there
        // is no source or URL.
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
        // progress goes to the seek bar as is, while position and duration are formatted by
        // JZUtils.stringForTime.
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
        // Runs the normal progress path with zeros, which also sends onProgress(0, 0, 0) to
        // listeners before their onReset.
        onProgress(0, 0, 0);
        isAttach = true;
        dev_btn_start.setVisibility(View.VISIBLE);
        dev_btn_start.setBackground(mContext.getResources().getDrawable(R.drawable.dev_click_play_tinyvideo_selector));
        dev_current.setText(JZUtils.stringForTime(getDuration()));
        dev_total.setText(JZUtils.stringForTime(getDuration()));
        dev_thumb.setVisibility(View.VISIBLE);
        // These calls come after the duration texts, so both labels end at zero.
        dev_current.setText(JZUtils.stringForTime(0));
        dev_total.setText(JZUtils.stringForTime(0));
        // Same teardown as on completion: the surface is removed and must be rebuilt before
        // playing again.
        mVideoContainer.removeAllViews();
        mTextureView = null;
        for (int index = 0; index < mListeners.size(); index++) {
            mListeners.get(index).onReset();
        }
    }

    @Override
    public int getVideoImageType() {
        return mVideoImageType;
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int id = view.getId();
        // The surface container restarts the timer only on ACTION_DOWN, while the seek bar
        // restarts it on every touch event; returning false leaves the events to the views' own
        // handling.
        if (id == R.id.surface_container) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchVideo();
            }
        } else if (id == R.id.dev_bottom_seek_progress) {
            touchVideo();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the thumbnail bitmap after the controller's teardown; the null check covers a
        // player that was never attached.
        if (dev_thumb != null)
            getThumb().setImageBitmap(null);
    }

    private void touchVideo() {
        // Cancelling before starting restarts the countdown from the full 3 seconds.
        mTimer.cancel();
        mTimer.start();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags count, so setProgress calls from onProgress do not move the target.
        // Example: progress 40 with a duration of 120000 gives 40 * 120000 / 100 = 48000. A zero
        // or negative duration leaves cachePosition as it was.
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
        // Seeks to whatever cachePosition last held, and the spinner stays up until onSeekComplete
        // hides it.
        seekTo(cachePosition);
        dev_loading.setVisibility(View.VISIBLE);
    }


    /**
     * Runs for 3000 ms with a tick each 1000 ms; isRunning is set on ticks and cleared when the
     * countdown finishes.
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
            isRunning = false;
        }
    }

    /**
     * Receives full-screen taps; with a null listener the button does nothing.
     */
    public interface TinyVideoPlayListener {
        void onFullScreen();
    }

}
