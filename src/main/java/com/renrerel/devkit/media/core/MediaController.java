/*
 * Coordinates one playback engine for a single media source and tracks its state. setUp stores the
 * source and the engine class, and start() builds the engine by reflection, requests audio focus,
 * keeps the screen on and starts a progress poller. The engine then reports back through the
 * public callbacks (prepared, started, info, error, progress and others), which update mState and
 * forward each event to the MediaListener. A static CURRENT field holds the controller that last
 * called start(), so starting a second controller resets the first one. autoCompletion() and
 * reset() undo everything init() set up.
 */
package com.renrerel.devkit.media.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.WindowManager;

import com.renrerel.devkit.media.MediaListener;
import com.renrerel.devkit.media.jzvd.JZDataSource;
import com.renrerel.devkit.media.jzvd.JZMediaExo;
import com.renrerel.devkit.media.jzvd.JZMediaInterface;
import com.renrerel.devkit.media.jzvd.JZTextureView;
import com.renrerel.devkit.media.jzvd.JZUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Subclasses supply the TextureView and may override initTextureView and getMediaType; everything
 * else is shared.
 */
public abstract class MediaController {
    public static final String TAG = "MediaController";

    public static final int VIDEO = 0;
    public static final int AUDIO = 1;

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 3;

    public static final int STATE_PLAYING = 4;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_AUTO_COMPLETE = 6;
    public static final int STATE_ERROR = 7;
    public static final int STATE_RESET = 8;

    //MEDIA ERROR MESSAGE
    public static final int MEDIA_MSG_ERROR_UNKNOWN = 1;
    /**
     * Error codes as reported by the engine in error(what, extra) and passed on unchanged to the
     * listener.
     */
    public static final int MEDIA_MSG_ERROR_SYSTEM = -2147483648;
    public static final int MEDIA_MSG_ERROR_SERVER_DIED = MediaPlayer.MEDIA_ERROR_SERVER_DIED;
    public static final int MEDIA_MSG_ERROR_IO = -1004;
    public static final int MEDIA_MSG_ERROR_MALFORMED = -1007;
    public static final int MEDIA_MSG_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK;
    public static final int MEDIA_MSG_ERROR_UNSUPPORTED = -1010;
    public static final int MEDIA_MSG_ERROR_TIMED_OUT = -110;
    /**
     * The video track lagging media info has been updated, indicating that
     * the decoding is not fast enough during media playback.
     * <p>
     * Possible causes: poor network link, high CPU load, low power mode.
     */
    public static final int MEDIA_MSG_INFO_VIDEO_TRACK_LAGGING = MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING;
    /**
     * Playback has been buffering data fast enough again to resume playback
     * after {@link #MEDIA_MSG_INFO_BUFFERING_START}.
     */
    public static final int MEDIA_MSG_INFO_BUFFERING_END = MediaPlayer.MEDIA_INFO_BUFFERING_END;
    /**
     * The network bandwidth information has been updated, and could be used
     * to adopt media streams of different bitrates.
     */
    public static final int MEDIA_MSG_INFO_NETWORK_BANDWIDTH = 703;
    /**
     * Playback has been paused to buffer more data.
     */
    public static final int MEDIA_MSG_INFO_BUFFERING_START = MediaPlayer.MEDIA_INFO_BUFFERING_START;
    /**
     * Playback was started as the next player.
     */
    public static final int MEDIA_MSG_INFO_STARTED_AS_NEXT = MediaPlayer.MEDIA_INFO_STARTED_AS_NEXT;
    /**
     * Unable to playback audio data, possibly because it requires Dolby MS12,
     * which is unsupported.
     */
    public static final int MEDIA_MSG_INFO_AUDIO_NOT_PLAYING = MediaPlayer.MEDIA_INFO_AUDIO_NOT_PLAYING;
    /**
     * Unable to playback video content.
     */
    public static final int MEDIA_MSG_INFO_VIDEO_NOT_PLAYING = 805;
    /**
     * The player just pushed the very first video frame for rendering.
     */
    public static final int MEDIA_MSG_INFO_VIDEO_RENDERING_START = MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START;
    /**
     * Info codes passed through info(what, extra); only the buffering start and end codes change
     * state.
     */
    public static final int MEDIA_MSG_INFO_BAD_INTERLEAVING = 800;
    public static final int MEDIA_MSG_INFO_NOT_SEEKABLE = 801;
    public static final int MEDIA_MSG_INFO_METADATA_UPDATE = 802;
    public static final int MEDIA_MSG_INFO_EXTERNAL_METADATA_UPDATE = 803;
    public static final int MEDIA_MSG_INFO_TIMED_TEXT_ERROR = 900;
    public static final int MEDIA_MSG_INFO_UNSUPPORTED_SUBTITLE = 901;
    /**
     * Reading the subtitle track took too long.
     */
    public static final int MEDIA_MSG_INFO_SUBTITLE_TIMED_OUT = 902;
    public static final int MEDIA_MSG_INFO_UNKNOWN = MediaPlayer.MEDIA_INFO_UNKNOWN;

    /**
     * Receives every state and progress event; when null, the callbacks that guard setState behind
     * it leave mState unchanged.
     */
    protected MediaListener mMediaListener;
    protected Context mContext;
    protected AudioManager mAudioManager;
    protected JZDataSource jzDataSource;
    /**
     * The live engine, created in init() and set back to null on completion or reset; the getters
     * treat null as "nothing loaded".
     */
    protected JZMediaInterface mediaInterface;
    /**
     * Must have a public constructor taking a MediaController, because init() looks that one up by
     * reflection.
     */
    protected Class mediaInterfaceClass;
    protected int mState = STATE_IDLE;
    protected int mScreenWidth = 0;
    protected int mScreenHeight = 0;
    /**
     * Last position and duration seen by progress(), returned by the getters after the engine has
     * been released.
     */
    protected long cachePosition;
    protected long cacheDuration;
    protected ProgressTimer mProgressTimer;

    public abstract JZTextureView getTextureView();

    /**
     * The controller that last called start(); shared by all instances so that only one plays at a
     * time.
     */
    private static MediaController CURRENT;

    /**
     * Each of these static helpers acts only while the current controller is actually playing, so
     * a paused or idle one is left as it is.
     */
    public static void PAUSE_CURRENT() {
        if (CURRENT != null && CURRENT.isPlaying()) {
            CURRENT.pause();
        }
    }

    public static void AUTO_FINISH_CURRENT() {
        if (CURRENT != null && CURRENT.isPlaying()) {
            CURRENT.autoCompletion();
        }
    }

    public static void RESET_CURRENT() {
        if (CURRENT != null && CURRENT.isPlaying()) {
            CURRENT.reset();
        }
    }

    public JZDataSource getJzDataSource() {
        return jzDataSource;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Screen size in pixels is read once here and is not refreshed after a rotation.
     */
    public MediaController(Context context) {
        this.mContext = context;
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    public MediaController(Context context, MediaListener mediaListener) {
        mContext = context;
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
        mMediaListener = mediaListener;
    }

    /**
     * Called from init() right after the engine is constructed, so an override can attach the view
     * to the new engine.
     */
    public void initTextureView() {
        // 子类重写，在播放内核创建后初始化TextureView
    }

    /**
     * Releasing any old engine first keeps the number of live engines per controller at one, even
     * when start() runs again after completion or an error.
     */
    private MediaController init() {
        if (mediaInterface != null) {
            mediaInterface.release();
            mediaInterface = null;
        }
        // If reflection fails, the stack trace is printed and mediaInterface stays null, while the
        // audio and screen setup below still runs.
        try {
            Constructor constructor = mediaInterfaceClass.getConstructor(MediaController.class);
            mediaInterface = (JZMediaInterface) constructor.newInstance(this);
            initTextureView();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // The manager is fetched again each time because disableFocus() sets it to null.
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        mAudioManager.setMode(AudioManager.MODE_NORMAL);

        // The default listener is used only when setAudioFocusListener has not supplied another
        // one.
        if (mAudioListener == null) {
            this.mAudioListener = mDefaultFocusListener;
        }

        requestFocus();

        JZUtils.scanForActivity(mContext).getWindow().
                addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A fresh timer per init; the previous one was cancelled and dropped by reset() or
        // autoCompletion().
        mProgressTimer = new ProgressTimer();
        mProgressTimer.start();
        return this;
    }

    private AudioManager.OnAudioFocusChangeListener mAudioListener;

    /**
     * A gained or regained focus resumes only a paused, loaded engine; every kind of loss,
     * including a duckable one, pauses playback instead of lowering the volume.
     */
    private AudioManager.OnAudioFocusChangeListener mDefaultFocusListener = focusChange -> {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (isLoadMedia() && mState == STATE_PAUSE) {
                    start();
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                if (isLoadMedia() && mState == STATE_PAUSE) {
                    start();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                if (isPlaying()) {
                    pause();
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (isPlaying()) {
                    pause();
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (isPlaying()) {
                    pause();
                }
                break;
        }
    };

    @TargetApi(26)
    private AudioFocusRequest mRequest;

    /**
     * API 26 and later need an AudioFocusRequest object; older versions use the listener-based
     * call.
     */
    private void requestFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerAfter26Focus();
        } else {
            registerFocus();
        }
    }

    private void disableFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            unregisterAfter26Focus();
        } else {
            unregisterFocus();
        }
    }

    @TargetApi(26)
    private void registerAfter26Focus() {
        // Asks for transient focus for media use, accepts a delayed grant, and tells the system
        // the app pauses itself rather than being ducked.
        mRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setOnAudioFocusChangeListener(mAudioListener)
                .setAcceptsDelayedFocusGain(true)
                .setWillPauseWhenDucked(true)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build())
                .build();
        mAudioManager.requestAudioFocus(mRequest);
    }

    //<26
    private void registerFocus() {
        mAudioManager.requestAudioFocus(mAudioListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @TargetApi(26)
    private void unregisterAfter26Focus() {
        // Setting the manager to null makes a second release a no-op until init() fetches it
        // again.
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocusRequest(mRequest);
            mAudioManager = null;
        }
    }

    private void unregisterFocus() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mAudioListener);
            mAudioManager = null;
        }
    }

    /**
     * When the default listener holds focus, focus is given up and requested again so that the new
     * listener receives later focus changes.
     */
    protected void setAudioFocusListener(AudioManager.OnAudioFocusChangeListener listener) {
        if (mAudioListener == mDefaultFocusListener) {
            mAudioManager.abandonAudioFocus(mAudioListener);
            disableFocus();
            this.mAudioListener = listener;
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            requestFocus();
        }
        this.mAudioListener = listener;
    }

    /**
     * 播放url
     */
    public void setUp(String url) {
        // Defaults to the JZMediaExo engine.
        setUp(url, JZMediaExo.class);
    }

    /**
     * 使用指定的播放内核播放url
     */
    public void setUp(String url, Class mediaInterfaceClass) {
        setUp(new JZDataSource(url), mediaInterfaceClass);
    }

    /**
     * Only stores the source and engine class; nothing is created until start().
     */
    public void setUp(JZDataSource jzDataSource, Class mediaInterfaceClass) {
        this.jzDataSource = jzDataSource;
        this.mediaInterfaceClass = mediaInterfaceClass;
    }

    /**
     * Resets whichever other controller was current before this one takes over.
     */
    public void start() {
        if (CURRENT != null && CURRENT != this) {
            CURRENT.reset();
        }
        CURRENT = this;
        // From a stopped state playback is rebuilt from scratch; from pause, prepared or playing
        // the existing engine is simply resumed, and while preparing nothing happens.
        if (mState == STATE_IDLE || mState == STATE_AUTO_COMPLETE || mState == STATE_ERROR || mState == STATE_RESET) {
            // After an error the old engine is torn down first; at this point CURRENT is already
            // this controller.
            if (mState == STATE_ERROR) {
                CURRENT.reset();
            }
            // Written directly rather than through setState, because setState refuses any change
            // out of auto-complete or reset.
            mState = STATE_IDLE;
            // Without a source no engine is built; the state still moves to preparing and the
            // listener is told so.
            if (getJzDataSource() == null) {
                if (mMediaListener != null) {
                    mMediaListener.onStatePreparing();
                }
                mState = STATE_PREPARING;
            } else {
                // init() must come first because statePreparing() calls prepare() on the engine it
                // creates.
                init();
                statePreparing();
            }
        } else if (mState == STATE_PAUSE || mState == STATE_PREPARED || mState == STATE_PLAYING) {
            realStart();
        }
    }

    /**
     * Does nothing when no engine exists, for example after a reset.
     */
    private void realStart() {
        if (mediaInterface != null) {
            mediaInterface.start();
        }
    }

    /**
     * 更改状态，某些状态不能被修改其他类型状态
     *
     * @param state 修改的状态
     * @return true为允许更改
     */
    private boolean setState(int state) {
        // 播放完成和重置，不允许更改状态
        if (mState == STATE_AUTO_COMPLETE || mState == STATE_RESET) {
            // Example: after reset() sets STATE_RESET, a late started() callback returns false
            // here and no onStart is sent; only start() brings the state back to idle.
            return false;
        }
        mState = state;
        return true;
    }

    //////////////////////////////////////////////////////////回调begin///////////////////////////////////////////////////////////////

    public void info(int what, int extra) {
        // Buffering start is treated as paused and buffering end as playing, both through setState
        // so they are ignored once playback has finished or been reset.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                setState(STATE_PAUSE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                setState(STATE_PLAYING);
                break;
            case MEDIA_MSG_INFO_NETWORK_BANDWIDTH:
                break;
            default:
                break;
        }
        // The listener gets every info code, whether or not the state changed.
        if (mMediaListener != null) {
            mMediaListener.onInfo(what, extra);
        }
    }

    public void error(int what, int extra) {
        // Because of the order of the && operands, the state becomes STATE_ERROR only when a
        // listener is set; the same holds for the other guarded callbacks below.
        if (mMediaListener != null && setState(STATE_ERROR)) {
            mMediaListener.onStateError(what, extra);
        }
    }

    public void started() {
        if (mMediaListener != null && setState(STATE_PLAYING)) {
            mMediaListener.onStart();
        }
    }

    public void bufferProgress(int percent) {
        if (mMediaListener != null) {
            mMediaListener.onBufferProgress(percent);
        }
    }

    public void statePreparing() {
        if (mMediaListener != null && setState(STATE_PREPARING)) {
            mMediaListener.onStatePreparing();
        }
        // prepare() runs whether or not the state change was allowed.
        mediaInterface.prepare();
    }

    public void prepared() {
        if (mMediaListener != null && setState(STATE_PREPARED)) {
            mMediaListener.onPrepared();
        }
        // Playback starts as soon as the engine is prepared, with no separate call needed from the
        // caller.
        realStart();
    }

    public void pause() {
        if (mediaInterface != null) {
            if (mMediaListener != null && setState(STATE_PAUSE)) {
                mMediaListener.onStatePause();
            }
            // The engine is paused even when setState refused the change.
            mediaInterface.pause();
        }
    }

    /**
     * Same teardown as reset(), except that the final state and callback mark a finished playback.
     */
    public void autoCompletion() {
        setState(STATE_AUTO_COMPLETE);
        disableFocus();
        // Lets the screen turn off again, undoing the flag set in init().
        JZUtils.scanForActivity(mContext).getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mProgressTimer != null) {
            // The flag is set as well as cancel(), so an onFinish already in progress does not
            // restart the timer.
            mProgressTimer.cancel();
            mProgressTimer.isTerminated = true;
            mProgressTimer = null;
        }
        // After release, the position and duration getters fall back to the cached values.
        if (mediaInterface != null) {
            mediaInterface.release();
            mediaInterface = null;
        }
        if (mMediaListener != null) {
            mMediaListener.onAutoCompletion();
        }
    }

    public void reset() {
        // Sets STATE_RESET, so later engine callbacks are ignored until start() runs again.
        setState(STATE_RESET);
        disableFocus();
        JZUtils.scanForActivity(mContext).getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
            mProgressTimer.isTerminated = true;
            mProgressTimer = null;
        }
        if (mediaInterface != null) {
            mediaInterface.release();
            mediaInterface = null;
        }
        if (mMediaListener != null) {
            mMediaListener.onReset();
        }
    }

    public void seekComplete() {
        if (mMediaListener != null) {
            mMediaListener.onSeekComplete();
        }
    }

    public void videoSizeChanged(int width, int height) {
        if (getTextureView() != null) {
            getTextureView().setVideoSize(width, height);
        }
        if (mMediaListener != null) {
            mMediaListener.onVideoSizeChanged(width, height);
        }
    }

    /**
     * Called by ProgressTimer; the cached values outlive the engine.
     */
    public void progress(int progress, long position, long duration) {
        cacheDuration = duration;
        cachePosition = position;
        if (mMediaListener != null) {
            mMediaListener.onProgress(progress, position, duration);
        }
    }

    public boolean isPlaying() {
        if (mediaInterface == null) {
            return false;
        }
        return mediaInterface.isPlaying();
    }

    public boolean isLoadMedia() {
        return mediaInterface != null;
    }

    /**
     * Without an engine this only starts playback; the requested time is not applied.
     */
    public void seekTo(long time) {
        if (mediaInterface == null) {
            start();
        } else {
            mediaInterface.seekTo(time);
        }
    }

    public long getCurrentPosition() {
        if (mediaInterface == null) {
            return cachePosition;
        }
        return mediaInterface.getCurrentPosition();
    }

    public long getDuration() {
        if (mediaInterface == null) {
            return cacheDuration;
        }
        return mediaInterface.getDuration();
    }

    public void setVolume(float left, float right) {
        // Requires a loaded engine; mediaInterface is not checked for null here.
        mediaInterface.setVolume(left, right);
    }

    public int getState() {
        return mState;
    }

    public JZMediaInterface getInterface() {
        return mediaInterface;
    }

    /**
     * Both paths reset this controller; only the current one also clears the shared static
     * reference.
     */
    public void onDestroy() {
        if (CURRENT == this) {
            CURRENT.reset();
            CURRENT = null;
        } else {
            reset();
        }
    }

    /**
     * Returns AUDIO here; subclasses can report VIDEO instead.
     */
    public int getMediaType() {
        return AUDIO;
    }

    /**
     * Polls playback progress: each 500 ms run ends in onFinish, which reports and then restarts
     * the timer until it is terminated.
     */
    private class ProgressTimer extends CountDownTimer {

        public boolean isTerminated;
        public ProgressTimer() {
            // The tick interval is longer than the total time, so onTick is unused and only
            // onFinish matters.
            super(500L, 1000L);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Reports only while playing. Example: position 30000 and duration 120000 give 30000 *
            // 100 / 120000 = 25.
            if (mState == STATE_PLAYING) {
                long position = getCurrentPosition();
                long duration = getDuration();
                // A zero duration is replaced by 1 to avoid dividing by zero, so the percentage is
                // then the position times 100.
                int progress = (int) (position * 100 / (duration == 0 ? 1 : duration));
                progress(progress, position, duration);
            }
            if (isTerminated)
                this.cancel();
            else
                this.start();
        }
    }

}
