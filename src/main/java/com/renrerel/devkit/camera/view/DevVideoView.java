/*
 * Video-recording screen that limits each take to between MIN_TIME and MAX_TIME seconds. The
 * record button toggles between starting capture through the machine along with a
 * TimeLimitCounter, and stopping it; a stop before MIN_TIME reaches the machine with a true flag,
 * and the counter stops capture itself at MAX_TIME. playVideo then shows the first frame with
 * retry, confirm and play controls. Play runs mVideoUrl in a VideoPlay inside
 * dev_fl_media_container, retry passes the file to e.a and restarts the preview, and confirm hands
 * url, name and frame to jCameraLisenter.recordSuccess.
 */
package com.renrerel.devkit.camera.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.cjt2325.cameralibrary.c.e;
import com.renrerel.devkit.R;
import com.renrerel.devkit.media.MediaListener;
import com.renrerel.devkit.media.VideoPlay;
import com.renrerel.devkit.media.jzvd.JZUtils;

public class DevVideoView extends CameraViewBase implements MediaListener {
    /**
     * In seconds. It must be set before the view is constructed: the counter length and the limit
     * label are fixed in onViewCreated, while onTick and onFinish read MAX_TIME again each time
     * they run.
     */
    public static int MAX_TIME = 60;
    /**
     * A recording stopped before this many seconds takes the short-take branch with a true flag.
     */
    public static int MIN_TIME = 3;

    /**
     * These are assigned in onViewCreated from the super constructor, so none of them may have an
     * initializer.
     */
    private FrameLayout fl_photo;
    private VideoView dev_video_preview;
    private ImageView dev_iv_back;
    private ImageView dev_iv_rotation;
    private LinearLayout dev_ll_record;
    private FrameLayout dev_fl_bottom;
    private LinearLayout dev_ll_try;
    private LinearLayout dev_ll_confirm;
    private LinearLayout dev_ll_play;
    private TextView dev_video_current;
    private TextView dev_video_limit;
    private TextView dev_iv_hint;
    private ImageView dev_iv_video;
    private FrameLayout dev_fl_media_container;
    private VideoPlay mVideoPlay;
    private ImageView dev_photo;
    private String mVideoUrl;
    private String mVideoName;
    /**
     * Milliseconds of the last ended recording, 0 until one ends; getRecordTime returns it.
     */
    private long mRecordTime;
    private TimeLimitCounter mTimer;

    /**
     * Tick interval of TimeLimitCounter in milliseconds.
     */
    public static final long OFFSET = 1000;

    public DevVideoView(Context context) {
        super(context);
    }

    public DevVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DevVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewCreated() {
        mTimer = new TimeLimitCounter();
        LayoutInflater.from(getContext()).inflate(R.layout.devkit_video_view, this, true);
        mVideoPlay = new VideoPlay(getContext());
        fl_photo = findViewById(R.id.fl_photo);
        dev_video_preview = findViewById(R.id.dev_video_preview);
        dev_iv_back = findViewById(R.id.dev_iv_back);
        dev_iv_rotation = findViewById(R.id.dev_iv_rotation);
        dev_ll_record = findViewById(R.id.dev_ll_record);
        dev_fl_bottom = findViewById(R.id.dev_fl_bottom);
        dev_ll_try = findViewById(R.id.dev_ll_try);
        dev_ll_confirm = findViewById(R.id.dev_ll_confirm);
        dev_ll_play = findViewById(R.id.dev_ll_play);
        dev_video_current = findViewById(R.id.dev_video_current);
        dev_video_limit = findViewById(R.id.dev_video_limit);
        dev_iv_hint = findViewById(R.id.dev_iv_hint);
        dev_iv_video = findViewById(R.id.dev_iv_video);
        dev_fl_media_container = findViewById(R.id.dev_fl_media_container);
        dev_photo = findViewById(R.id.dev_photo);

        dev_iv_back.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        dev_iv_rotation.setOnClickListener(v -> {
            machine.b(getVideoView().getHolder(), screenProp);
        });
        dev_ll_record.setOnClickListener(v -> {
            //录像
            if (mTimer.isRunning) {
                // Stop path: restore the idle hint and icon before deciding how to end the take.
                dev_iv_hint.setText(getResources().getString(R.string.take_video));
                dev_iv_video.setImageDrawable(getResources().getDrawable(R.drawable.dev_ic_record));
                // MIN_TIME * 1000L is 3000 ms by default. Stopping at 2000 ms takes this branch
                // with true and resets the shown time to 0, while stopping at 5000 ms takes the
                // else branch with false.
                if (mTimer.mCurrent < MIN_TIME * 1000L) {
                    machine.a(true, mTimer.mCurrent);
                    dev_video_current.setText(JZUtils.stringForTime(0));
                    Toast.makeText(getContext(), String.format(getResources().getString(R.string.video_record_min), MIN_TIME), Toast.LENGTH_SHORT).show();
                    dev_iv_rotation.setVisibility(VISIBLE);
                } else {
                    machine.a(false, mTimer.mCurrent);
                }
                // Saved before cancel, so getRecordTime reports the elapsed time at the moment of
                // the stop.
                mRecordTime = mTimer.mCurrent;
                mTimer.isRunning = false;
                mTimer.cancel();
            } else {
                // Start path: hide camera switching, start capture on the preview Surface, then
                // start the counter. isRunning only turns true on the counter's first tick.
                dev_iv_rotation.setVisibility(GONE);
                dev_iv_hint.setText(getResources().getString(R.string.click_stop));
                dev_iv_video.setImageDrawable(getResources().getDrawable(R.drawable.dev_ic_record_pause));
                machine.a(getVideoView().getHolder().getSurface(), screenProp);
                mTimer.start();
            }
        });
        dev_video_current.setText(JZUtils.stringForTime(0));
        // The label is filled once, using MIN_TIME and MAX_TIME as they stand at creation.
        dev_video_limit.setText(String.format(getContext().getString(R.string.video_time_limit), MIN_TIME, MAX_TIME));
        dev_ll_try.setOnClickListener(v -> {
            // Retry discards the take through resetState, then swaps the review bar back for the
            // record button.
            resetState(TYPE_VIDEO);
            dev_fl_bottom.setVisibility(GONE);
            dev_ll_record.setVisibility(VISIBLE);
        });
        dev_ll_confirm.setOnClickListener(v -> confirmState(TYPE_VIDEO));
        dev_ll_play.setOnClickListener(v -> {
            // Plays only after playVideo has stored a url and while nothing is already playing;
            // after a retry mVideoUrl is null, so the button does nothing.
            if (!TextUtils.isEmpty(mVideoUrl) && !mVideoPlay.isPlaying()) {
                dev_fl_media_container.setVisibility(VISIBLE);
                // The attach callback resets the player and hides the container again.
                mVideoPlay.attach(dev_fl_media_container, () -> {
                    mVideoPlay.reset();
                    dev_fl_media_container.setVisibility(GONE);
                });
                mVideoPlay.setUp(mVideoUrl);
                // Player events come back to this view, where completion and reset both hide the
                // container.
                mVideoPlay.addListener(this);
                mVideoPlay.start();
            }
        });
    }

    @Override
    public void playVideo(Bitmap firstFrame, String url, String imgName) {
        super.playVideo(firstFrame, url, imgName);
        // Kept for the play button, for retry and for confirmState.
        mVideoUrl = url;
        mVideoName = imgName;
        dev_ll_record.setVisibility(GONE);
        dev_fl_bottom.setVisibility(VISIBLE);
        dev_photo.setVisibility(VISIBLE);
        fl_photo.setVisibility(VISIBLE);
        dev_photo.setImageBitmap(firstFrame);
    }

    @Override
    public void stopVideo() {
        super.stopVideo();

    }

    @Override
    public VideoView getVideoView() {
        return dev_video_preview;
    }

    public long getRecordTime() {
        return mRecordTime;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback only if it is running; recording is left to the base class's onPause.
        if (mVideoPlay.isPlaying()) {
            mVideoPlay.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideoPlay.isPlaying()) {
            mVideoPlay.reset();
        }
    }

    @Override
    public void resetState(int type) {
        switch (type) {
            case TYPE_VIDEO:
                stopVideo();
                // Hand the current file path to e.a, then clear it so play and confirm no longer
                // see it.
                e.a(mVideoUrl);
                mVideoUrl = null;
                // Restore the full-size preview and restart it through the machine before hiding
                // the review image.
                getVideoView().setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                machine.a(getVideoView().getHolder(), screenProp);
                dev_photo.setVisibility(GONE);
                fl_photo.setVisibility(GONE);
                // Clearing the bitmap drops dev_photo's reference to the old first frame.
                dev_photo.setImageBitmap(null);
                dev_iv_rotation.setVisibility(VISIBLE);
                break;
            case TYPE_DEFAULT:
                getVideoView().setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                break;
        }
    }

    @Override
    public void confirmState(int type) {
        if (type == TYPE_VIDEO) {
            // Restores the preview as retry does, then delivers url, name and the first frame held
            // in captureBitmap; without a listener nothing is delivered.
            getVideoView().setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            machine.a(getVideoView().getHolder(), screenProp);
            if (jCameraLisenter != null) {
                jCameraLisenter.recordSuccess(mVideoUrl, mVideoName, captureBitmap);
            }
            dev_iv_rotation.setVisibility(VISIBLE);
        }
    }


    @Override
    public void onStart() {

    }

    @Override
    public void onPrepared() {

    }

    /**
     * Hiding the playback layer when playback ends or resets returns the screen to the first-frame
     * view.
     */
    @Override
    public void onAutoCompletion() {
        dev_fl_media_container.setVisibility(GONE);
    }

    @Override
    public void onProgress(int duration, long position, long bufferPosition) {

    }

    @Override
    public void onStatePause() {

    }

    @Override
    public void onReset() {
        dev_fl_media_container.setVisibility(GONE);
    }

    @Override
    public void onStatePreparing() {

    }

    @Override
    public void onBufferProgress(int position) {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onStateError(int what, int extra) {

    }

    @Override
    public void onInfo(int what, int extra) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }


    /**
     * Counts recording time upward by running a MAX_TIME-second countdown in OFFSET steps, and
     * stops capture when the limit is reached.
     */
    private class TimeLimitCounter extends CountDownTimer {
        private long mCurrent;
        private boolean isRunning;

        public TimeLimitCounter() {
            super(MAX_TIME * 1000L, OFFSET);
        }

        @Override
        public void onTick(long l) {
            // CountDownTimer passes the milliseconds remaining. With MAX_TIME 60, l = 45000 gives
            // 60000 - 45000 = 15000 ms recorded.
            mCurrent = MAX_TIME * 1000L - l;
            dev_video_current.setText(JZUtils.stringForTime(mCurrent));
            isRunning = true;
            //录像时间=循环时间-l
        }

        @Override
        public void onFinish() {
            // Mirrors the stop path's long-enough branch with the full 60000 ms: it stores
            // mRecordTime and sends false to the machine.
            isRunning = false;
            mCurrent = MAX_TIME * 1000L;
            mRecordTime = mCurrent;
            machine.a(false, mCurrent);
        }
    }
}
