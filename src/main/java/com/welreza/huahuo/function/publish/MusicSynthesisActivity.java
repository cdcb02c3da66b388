/*
 * Records the user's voice over a music track and mixes the two into one file that can then be
 * published. onCreate reads the track's path, name, duration and ids from the Intent, builds the
 * views, and creates the recorder, the shared player, the AudioHandler and the VolumeSampler. The
 * first tap on the record button starts recording and plays the original track at the same time;
 * the second tap stops both. When the recorder reports onStop, a DecodeTask runs
 * AudioHandler.decode on a worker thread to build the mix at composedPath. While recording, the
 * VolumeSampler passes the current volume ratio to the AudioHandler every 100 ms.
 */
package com.welreza.huahuo.function.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.common.DebouncedClickListener;
import com.welreza.huahuo.component.audio.AudioRecorder;
import com.welreza.huahuo.component.audio.RecordListener;
import com.welreza.huahuo.component.audio.RecordProgressListener;
import com.welreza.huahuo.component.audio.VideoPlayerController;
import com.welreza.huahuo.function.account.AccountInfo;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.voicecard.VoiceFileUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.view.ProgressWaveView;
import com.renrerel.audio.AudioHandler;
import com.renrerel.audio.AudioListener;
import com.renrerel.devkit.media.jzvd.JZUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MusicSynthesisActivity extends SystemBarTintActivity {

    /**
     * Started by the recorder's onStart and cancelled in onComplete, so volume samples are only
     * fed to audioHandler while a recording runs.
     */
    private VolumeSampler volumeSampler;
    /**
     * Created in onCreate before any recording can start, because the DecodeTask constructor and
     * VolumeSampler use it; flushed and cleared in onDestroy.
     */
    private AudioHandler audioHandler;
    /**
     * 原音频文件路径
     */
    private String audioPath;

    /**
     * Scratch file passed to decode alongside audioPath; its name is fixed to "decode.pcm", so
     * every mix reuses and overwrites the same file.
     */
    private String decodePath;
    /**
     * 录取音频文件路径
     */
    private String recordPath;
    /**
     * Both are set in DecodeTask.onPreExecute; composedPath is the mix output, also played by the
     * mix play button and handed to PublishVoiceActivity.
     */
    private String recordedFilePath, composedPath;
    /**
     * 原音频时长, 单位毫秒
     */
    private long duration;

    /**
     * composedWaveView follows both original and mixed playback, while progressWaveView follows
     * only mixed playback.
     */
    private ProgressWaveView composedWaveView, progressWaveView;
    /**
     * 播放原声按钮
     */
    private ImageView playButton, composedPlayButton, recordButton, rerecordButton;

    private ImageView headImage;
    /**
     * 已录制音频的时长
     */
    private long recordedDuration = -1;
    /**
     * 音量进度条
     */
    private SeekBar seekBar;
    /**
     * 系统音频管理器
     */
    private AudioManager audioManager;
    /**
     * 合成 Loading
     */
    private LoadingDialogFragment loadingDialog;
    /**
     * 音乐名称
     */
    private String musicName;
    /**
     * 动画播放资源
     */
    private GifImageView recordWaveView, playWaveView;
    /**
     * timerView shows the recorded time from onTick; timer2View shows the track duration taken
     * from the Intent.
     */
    private TextView musicNameView, timerView, timer2View, recordHintView, playLabelView, rerecordingHintView, titleView;
    /**
     * Both are stopped and given loop count 0 in initViews, which for this GIF library means they
     * loop without end once started.
     */
    private GifDrawable recordWaveGif, playWaveGif;

    /**
     * Read from Intent extras; musicId is forwarded to PublishVoiceActivity when the user
     * continues.
     */
    private String musicId, momentId;

    /**
     * Records in WAV format; its hasRecordedData and isRecording results decide the three states
     * used by the record click handler and updateRecordUi.
     */
    private AudioRecorder recorder;
    /**
     * One player serves both original and mixed playback, so only the last callback passed to
     * setCallback receives events.
     */
    private VideoPlayerController player;

    /**
     * 录音取消标志
     */
    private boolean cancelRequested = false;
    /**
     * 合成标志, 录音完成且可合成时置为 true，开始录音、录音过短或出错时置为 false
     */
    private boolean composeReady = false;
    /**
     * 播放标志, 未开始播放时置为 true，开始播放后置为 false
     */
    private boolean playbackPending;

    /**
     * Kept equal to the music stream volume at init and after each volume key press.
     */
    private int currentVolume;

    /**
     * Read from resources once; enableColor is applied to the record hint after a recording
     * finishes.
     */
    private int enableColor;
    private int disableColor;
    /**
     * 播放原声音频时的回调
     */
    private RecordProgressListener originalPlayCallback;
    /**
     * 播放合成音频时的回调
     */
    private RecordProgressListener composedPlayCallback;

    /**
     * Ratio of the chosen volume to the maximum, in the range 0 to 1; for example, volume 7 with a
     * maximum of 15 gives about 0.467, and each VolumeSampler tick sends the current value.
     */
    private double volumeRatio;
    /**
     * Non-null from the recorder's onStop until onPostExecute, so onDestroy can cancel a mix that
     * is still running.
     */
    private DecodeTask decodeTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initViews because the views show musicName and duration.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_synthesis);
        initData();
        initViews();
        audioHandler = new AudioHandler(this);
        volumeSampler = new VolumeSampler();
    }

    /**
     * When the Intent is null, every path and id stays null; a missing DURATION extra gives -1.
     */
    private void initData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            audioPath = intent.getStringExtra("PATH");
            decodePath = VoiceFileUtils.getVoiceFilePath(this, "decode.pcm");
            musicName = intent.getStringExtra("NAME");
            duration = intent.getLongExtra("DURATION", -1);
            musicId = intent.getStringExtra("ID");
            momentId = intent.getStringExtra("MOMENT_ID");
        }
    }

    /**
     * Views are bound first, then the listeners, and updateRecordUi runs last because it needs
     * recorder, which is created near the end.
     */
    private void initViews() {
        enableColor = getResources().getColor(R.color.music_synthesis_enable);
        disableColor = getResources().getColor(R.color.music_synthesis_disable);
        headImage = this.findViewById(R.id.iv_head);
        findViewById(R.id.iv_back).setOnClickListener((v) -> {
            onBackClick(v);
        });
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getAvatarSrc())) {
            AsyncImageLoader.getInstance().displayImage(accountInfo.getAvatarSrc(), headImage);
        }
        recordHintView = (TextView) this.findViewById(R.id.tv_record);
        rerecordingHintView = (TextView) this.findViewById(R.id.tv_rerecording);
        playLabelView = (TextView) this.findViewById(R.id.tv_play);
        rerecordButton = (ImageView) this.findViewById(R.id.iv_rerecording);
        recordButton = (ImageView) this.findViewById(R.id.iv_record);
        playButton = (ImageView) this.findViewById(R.id.iv_play);
        musicNameView = (TextView) this.findViewById(R.id.tv_music_name);
        timer2View = (TextView) this.findViewById(R.id.tv_timer2);
        composedPlayButton = (ImageView) this.findViewById(R.id.iv_play1);
        if (!TextUtils.isEmpty(musicName)) {
            musicNameView.setText(musicName);
        }
        titleView = (TextView) this.findViewById(R.id.tv_title);
        timerView = (TextView) this.findViewById(R.id.tv_timer);
        timer2View.setText(JZUtils.stringForTime(duration));
        progressWaveView = (ProgressWaveView) this.findViewById(R.id.progress_wave_view);
        composedWaveView = (ProgressWaveView) this.findViewById(R.id.progress_wave_view1);
        recordWaveView = (GifImageView) this.findViewById(R.id.gif_wave_view);
        playWaveView = (GifImageView) this.findViewById(R.id.gif_wave_view1);
        playWaveGif = (GifDrawable) playWaveView.getDrawable();
        recordWaveGif = (GifDrawable) recordWaveView.getDrawable();
        playWaveGif.stop();
        playWaveGif.setLoopCount(0);
        recordWaveGif.setLoopCount(0);
        recordWaveGif.stop();
        seekBar = this.findViewById(R.id.seek_bar);
        // 获取系统音频控制服务
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // 获取系统当前音频流的最大音量
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 设置进度条的最大音量
        seekBar.setMax(maxVolume);
        // 获取系统当前的音乐流的音量，并且让seekbar的进进度等于当前音量
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Cast to float so the division is not done in integers, which would give 0 for any volume
        // below the maximum.
        volumeRatio = (float) currentVolume / maxVolume;
        seekBar.setProgress(currentVolume);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flag 0 changes the stream volume without showing the system volume panel, and
                // volumeRatio follows the new value.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                volumeRatio = (float) progress / maxVolume;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The iv_play1 button plays or stops the original track.
        composedPlayButton.setOnClickListener((v) -> {
            onOriginalPlayClick(v);
        });

        rerecordButton.setOnClickListener((v) -> {
            onRerecordClick(v);
        });

        // The iv_play button plays or stops the mixed file.
        playButton.setOnClickListener((v) -> {
            onComposedPlayClick(v);
        });

        // Debounced because each tap switches state: with no data it starts recording to a new
        // .pcm path and plays the original track; while recording it stops both; after a finished
        // recording that is composeReady, it opens PublishVoiceActivity with the recording, the
        // mix, the duration, type 1 and musicId.
        recordButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!recorder.hasRecordedData()) {
                    recordPath = VoiceFileUtils.getVoiceFilePath(MusicSynthesisActivity.this, ".pcm");
                    recorder.startRecording(recordPath);
                    playOriginal();
                } else if (recorder.isRecording()) {
                    recorder.stopRecording();
                    stopPlayback();
                } else if (composeReady) {
                    if (recorder.getRecordFilePath() != null) {
                        PublishVoiceActivity.start(MusicSynthesisActivity.this, recorder.getRecordFilePath(), composedPath, recordedDuration, 1, musicId);
                        stopPlayback();
                    }
                }
            }
        });

        player = new VideoPlayerController(this);
        // Touches only the original-track controls; each terminal callback clears playbackPending
        // so the next tap is accepted.
        originalPlayCallback = new RecordProgressListener() {
            @Override
            public void onStart() {
                playWaveGif.start();
                composedPlayButton.setImageResource(R.drawable.pause);
                playbackPending = false;
            }

            @Override
            public void onStop() {
                composedPlayButton.setImageResource(R.drawable.play_clickable);
                composedWaveView.setProgress(0);
                playWaveGif.stop();
                playbackPending = false;
            }

            @Override
            public void onComplete() {
                composedPlayButton.setImageResource(R.drawable.play_clickable);
                composedWaveView.setProgress(0);
                playWaveGif.stop();
                playbackPending = false;
            }

            @Override
            public void onProgress(int percent, long played, long total) {
                composedWaveView.setProgress(percent / 100F);
            }
        };
        // Drives the controls for both players, because the mix and the original share one player;
        // onStart resets both GIFs so the animations restart from the first frame.
        composedPlayCallback = new RecordProgressListener() {
            @Override
            public void onStart() {
                composedPlayButton.setImageResource(R.drawable.pause);
                playButton.setImageResource(R.drawable.pause);
                recordWaveGif.reset();
                playWaveGif.reset();
                playbackPending = false;
            }

            @Override
            public void onStop() {
                composedPlayButton.setImageResource(R.drawable.play_clickable);
                composedWaveView.setProgress(0);
                playButton.setImageResource(R.drawable.play_clickable);
                progressWaveView.setProgress(0);
                playWaveGif.stop();
                recordWaveGif.stop();
                playbackPending = false;
            }

            @Override
            public void onComplete() {
                composedPlayButton.setImageResource(R.drawable.play_clickable);
                composedWaveView.setProgress(0);
                playButton.setImageResource(R.drawable.play_clickable);
                progressWaveView.setProgress(0);
                playWaveGif.stop();
                recordWaveGif.stop();
                playbackPending = false;
            }

            @Override
            public void onProgress(int percent, long played, long total) {
                float progress = percent / 100F;
                composedWaveView.setProgress(progress);
                progressWaveView.setProgress(progress);
            }
        };

        recorder = new AudioRecorder(this, AudioRecorder.RecordFormat.WAV);
        recorder.setListener(new RecordListener() {
            // Holds per-recording state; reset in onStart.
            double elapsedSeconds;

            @Override
            public void onStart() {
                elapsedSeconds = 0;
                composeReady = false;
                updateRecordUi();
                titleView.setText(getString(R.string.recording_voice));
                progressWaveView.setVisibility(View.VISIBLE);
                recordWaveView.setVisibility(View.VISIBLE);
                recordWaveGif.reset();
                volumeSampler.start();
            }

            // The value reported here becomes recordedDuration, which later serves as the length
            // passed to decode and as the input to the too-short check.
            @Override
            public void onTick(long millisRemaining) {
                recordedDuration = millisRemaining;
                String time = JZUtils.stringForTime(recordedDuration);
                timerView.setText(time);
            }

            // Starts the mix; DecodeTask reads the recorder's file path in onPreExecute.
            @Override
            public void onStop() {
                decodeTask = new DecodeTask();
                decodeTask.execute();
            }

            // Three outcomes: a cancel set by onPause shows a toast; recordedDuration below
            // recorder.getElapsedTime() is treated as too short and pauses the recorder; otherwise
            // the result is marked ready and the loading dialog stays until the DecodeTask
            // listener dismisses it.
            @Override
            public void onComplete() {
                volumeSampler.cancel();
                stopPlayback();
                if (cancelRequested) {
                    cancelRequested = false;
                    ToastUtils.show(getString(R.string.user_cancel));
                    composeReady = false;
                } else if (recordedDuration < recorder.getElapsedTime()) {
                    composeReady = false;
                    ToastUtils.show(R.string.record_too_short_hint);
                    recorder.pauseRecording();
                    titleView.setText(getString(R.string.publish_voice));
                } else {
                    composeReady = true;
                    loadingDialog.show(getSupportFragmentManager(), "compose_music");
                }
                updateRecordUi();
                progressWaveView.setVisibility(View.VISIBLE);
                recordWaveView.setVisibility(View.VISIBLE);
                recordWaveGif.stop();
            }

            // Clears the collected volume samples and pauses the recorder, so the record button
            // falls back to whatever state the recorder now reports.
            @Override
            public void onError(int errorResId) {
                volumeSampler.resetVolume();
                recorder.pauseRecording();
                updateRecordUi();
                progressWaveView.setVisibility(View.VISIBLE);
                recordWaveView.setVisibility(View.VISIBLE);
                recordWaveGif.stop();
                composeReady = false;
                ToastUtils.show(AudioRecorder.getErrorMessageRes(errorResId));
            }
        });

        // Not cancelable, so the user cannot dismiss it while mixing; only the AudioListener
        // callbacks close it.
        loadingDialog = LoadingDialogFragment.newInstanceWithMessage("", getString(R.string.composing));
        loadingDialog.setCancelable(false);
        updateRecordUi();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * 点击原声播放按钮回调
     *
     * @param view
     */
    private void onOriginalPlayClick(View view) {
        // Set on each tap and cleared by the callback's onStart, onStop or onComplete, so taps
        // made while the player is changing state are ignored.
        if (playbackPending) {
            return;
        }
        playbackPending = true;
        // 播放原声
        if (player.isPlaying() && player.isLoadMedia()) {
            player.reset();
        } else {
            player.setUp(audioPath);
            player.start();
        }
        player.setCallback(originalPlayCallback);
    }

    /**
     * Pauses the recorder and then replays a tap through the debounced listener, which checks the
     * recorder state again to pick the next action.
     */
    private void onRerecordClick(View view) {
        recorder.pauseRecording();
        recordButton.performClick();
    }

    private void onComposedPlayClick(View view) {
        if (playbackPending) {
            return;
        }
        playbackPending = true;
        // 播放合成音频
        if (player.isPlaying()) {
            player.reset();
            playButton.setImageResource(R.drawable.play_clickable);
        } else {
            player.setUp(composedPath);
            player.start();
            playButton.setImageResource(R.drawable.pause);
        }
        player.setCallback(composedPlayCallback);
    }

    /**
     * 播放原声
     */
    private void playOriginal() {
        // Resets any current playback first so setUp starts from a clean player.
        stopPlayback();
        player.setUp(audioPath);
        player.start();
        player.setCallback(originalPlayCallback);
    }

    /**
     * 停止播放
     */
    private void stopPlayback() {
        if (player.isPlaying()) {
            player.reset();
        }
    }

    /**
     * 更新 UI
     */
    private void updateRecordUi() {
        if (!recorder.hasRecordedData()) {
            recordButton.setImageResource(R.drawable.record);
            recordHintView.setText(R.string.click_to_record);
            timerView.setText(getString(R.string.record_time, "00"));
            titleView.setText(R.string.publish_voice);
            rerecordButton.setClickable(false);
            rerecordButton.setVisibility(View.INVISIBLE);
            playButton.setClickable(false);
            playButton.setVisibility(View.INVISIBLE);
        } else if (recorder.isRecording()) {
            recordButton.setImageResource(R.drawable.pause_record);
            recordHintView.setText(R.string.click_to_end);
            playButton.setClickable(false);
            playLabelView.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.INVISIBLE);
            rerecordButton.setVisibility(View.INVISIBLE);
            rerecordButton.setClickable(false);
            rerecordingHintView.setVisibility(View.INVISIBLE);
            titleView.setText(R.string.recording);
        } else {
            playButton.setClickable(true);
            playButton.setVisibility(View.VISIBLE);
            playButton.setImageResource(R.drawable.play_clickable);
            rerecordingHintView.setVisibility(View.VISIBLE);
            recordHintView.setText(R.string.crop__done);
            recordHintView.setTextColor(enableColor);
            playLabelView.setVisibility(View.VISIBLE);
            recordButton.setImageResource(R.drawable.record_finished);
            rerecordButton.setClickable(true);
            rerecordButton.setVisibility(View.VISIBLE);
            rerecordButton.setImageResource(R.drawable.rerecording);
            titleView.setText(R.string.confirm_voice);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // setProgress goes through the SeekBar listener, which also refreshes volumeRatio;
            // calling super keeps the normal volume key behaviour.
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            seekBar.setProgress(currentVolume);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Launched for a result with request code 102, the same code onActivityResult checks.
     */
    public static void start(Activity context, String musicId, String audioPath, String musicName, long duration) {
        final Intent intent = new Intent(context, MusicSynthesisActivity.class);
        intent.putExtra("ID", musicId);
        intent.putExtra("PATH", audioPath);
        intent.putExtra("DURATION", duration);
        intent.putExtra("NAME", musicName);
        context.startActivityForResult(intent, 102);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recorder, player, mix task and handler; cancel(true) also interrupts the
        // worker thread of a running mix.
        if (recorder != null) {
            recorder.release();
        }
        if (player != null) {
            player.onDestroy();
            player = null;
        }
        if (this.decodeTask != null) {
            this.decodeTask.cancel(true);
            this.decodeTask = null;
        }
        if (audioHandler != null) {
            audioHandler.flush();
            audioHandler = null;
        }
    }

    @Override
    protected void onPause() {
        // Stops playback when the screen leaves the foreground; an active recording is stopped
        // with cancelRequested set, so onComplete shows the cancel toast and does not start a mix.
        super.onPause();
        if (player.isPlaying()) {
            player.reset();
        }
        if (recorder.isRecording()) {
            cancelRequested = true;
            recorder.stopRecording();
            recorder.pauseRecording();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK and is passed back only for request 102; 0 is RESULT_CANCELED and closes
        // this screen whatever the request was.
        switch (resultCode) {
            case -1:
                if (requestCode == 102) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case 0:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    /**
     * Counts down 60 s with 100 ms ticks, so it sends at most 600 volume samples; onFinish does
     * nothing, so sampling simply stops after one minute.
     */
    private class VolumeSampler extends CountDownTimer {

        public VolumeSampler() {
            super(60 * 1000, 100);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (audioHandler != null) {
                audioHandler.addVol(volumeRatio);
            }
        }

        @Override
        public void onFinish() {

        }

        /**
         * Called on recorder error to drop any samples gathered so far.
         */
        public void resetVolume() {
            if (audioHandler != null) {
                audioHandler.cleanVol();
            }
        }
    }

    /**
     * Builds the mixed file off the main thread; success or failure comes back through the
     * AudioListener rather than the return value.
     */
    private class DecodeTask extends AsyncTask<Void, Void, String> {

        public DecodeTask() {
            // Each new task replaces the handler's listener; both outcomes show a toast and close
            // the loading dialog opened by the recorder's onComplete.
            audioHandler.setListener(new AudioListener() {
                @Override
                public void onError(String msg) {
                    ToastUtils.show("合成失败");
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                }


                @Override
                public void onSuccess(String musId) {
                    ToastUtils.show("合成成功");
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                }

                @Override
                public void onProgress(int p, int t) {

                }
            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancels when the recorder has no data, but the path lines below still run.
            if (!recorder.hasRecordedData()) {
                cancel(true);
            }
            recordedFilePath = recorder.getRecordFilePath();
            // Drops the extension and appends "composed.mp3"; for example "a/b.wav" becomes
            // "a/bcomposed.mp3".
            composedPath = recordedFilePath.substring(0, recordedFilePath.lastIndexOf(".")) + "composed.mp3";
        }

        @Override
        protected String doInBackground(Void... params) {
            // Extra working file passed to decode along with decodePath.
            String tempPath = VoiceFileUtils.getVoiceFilePath(MusicSynthesisActivity.this, "Temp");
            // Mixes the original track with the recorded file into composedPath, passing 0 and
            // recordedDuration as given.
            audioHandler.decode(audioPath, decodePath, composedPath, tempPath, 0, recordedDuration, recordedFilePath);
            return null;
        }

        @Override
        protected void onPostExecute(String musicId) {
            super.onPostExecute(musicId);
            // Clearing the field keeps onDestroy from cancelling a task that has already finished;
            // the argument is always null because doInBackground returns null.
            decodeTask = null;
            titleView.setText(getString(R.string.confirm_voice));
        }
    }
}
