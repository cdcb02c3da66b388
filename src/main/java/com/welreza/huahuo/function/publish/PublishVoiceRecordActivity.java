/*
 * Records a voice clip, lets the user play it back or re-record, then forwards the files to
 * PublishVoiceActivity. A single record button drives the flow from its debounced listener: with
 * no data it starts a take, while recording it stops, and once stopped with an accepted take it
 * opens the publish screen. The recorder's callbacks update hasRecorded, the timer and the button
 * states through updateRecordState, resetRecordViews and showRecordedViews. A separate
 * MediaController handles preview playback and its own wave animation. A result from the publish
 * screen comes back under request code 102 and finishes this screen with the same outcome.
 */
package com.welreza.huahuo.function.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.common.DebouncedClickListener;
import com.welreza.huahuo.component.audio.AudioRecorder;
import com.welreza.huahuo.component.audio.RecordListener;
import com.welreza.huahuo.component.audio.RecordProgressListener;
import com.welreza.huahuo.component.audio.VideoPlayerController;
import com.welreza.huahuo.function.voicecard.VoiceFileUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.media.core.MediaController;
import com.renrerel.devkit.media.jzvd.JZUtils;

import pl.droidsonroids.gif.GifDrawable;

public class PublishVoiceRecordActivity extends SystemBarTintActivity {
    private TextView titleView;
    //已录时长
    private TextView timerView;
    private ImageView musicButton;
    //重录按钮
    private ImageView rerecordView;
    //录音暂停/完成
    private ImageView recordView;
    //试听
    private ImageView playView;
    //已录、未录的间隔线
    private View divider;
    private TextView recordLabel;
    private TextView rerecordLabel;
    private TextView playLabel;
    //录音、试听时的波形图
    private ImageView waveView;
    private GifDrawable waveDrawable;
    //已完成录音？
    private boolean hasRecorded;
    private MediaController mediaPlayer;
    private AudioRecorder recorder;
    /**
     * Starts at -1 and afterwards holds the last onTick value; it is shown on the timer and passed
     * on as the duration.
     */
    private long recordedDuration = -1L;
    /**
     * Target file for the current take, chosen anew each time a recording starts; preview playback
     * and the publish screen's mp3 path both use it.
     */
    private String recordPath;
    //可点击/不可点击的字体颜色
    private int clickableColor, unclickableColor;

    public static void start(Activity from) {
        Intent intent = new Intent(from, PublishVoiceRecordActivity.class);
        from.startActivityForResult(intent, 102);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_record_voice);
        initViews();
        initRecorder();
    }

    private void initViews() {
        // Clears any player state held by the shared MediaController before this screen creates
        // its own controller.
        MediaController.RESET_CURRENT();
        clickableColor = getResources().getColor(R.color.text_clickable);
        unclickableColor = getResources().getColor(R.color.text_unclickable);
        timerView = findViewById(R.id.tv_timer);
        musicButton = findViewById(R.id.iv_k_music);
        rerecordView = findViewById(R.id.iv_rerecording);
        recordView = findViewById(R.id.iv_record);
        playView = findViewById(R.id.iv_play);
        divider = findViewById(R.id.v_line);
        waveView = findViewById(R.id.iv_wave);
        recordLabel = findViewById(R.id.tv_record);
        rerecordLabel = findViewById(R.id.tv_rerecording);
        playLabel = findViewById(R.id.tv_play);
        titleView = findViewById(R.id.tv_title);

        // The wave view's drawable is cast directly, so the layout must supply a GIF; a loop count
        // of 0 makes it repeat until stopped.
        waveDrawable = (GifDrawable) waveView.getDrawable();
        waveDrawable.setLoopCount(0);

        rerecordView.setOnClickListener(this::onRerecordClick);
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        playView.setOnClickListener(this::onPlayClick);
        recordView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // With no recorded data a take starts into a new file. A running take is stopped.
                // A stopped take opens the publish screen only when a slice file exists and
                // onComplete has accepted it.
                if (!recorder.hasRecordedData()) {
                    recordPath = VoiceFileUtils.getVoiceFilePath(PublishVoiceRecordActivity.this, "");
                    recorder.startRecording(recordPath);
                } else {
                    if (recorder.isRecording()) {
                        recorder.stopRecording();
                    } else {
                        if (recorder.getSliceFilePath() != null) {
                            if (hasRecorded) {
                                // The slice file goes as the raw path and recordPath as the mp3
                                // path, with the duration narrowed to int and no background music.
                                PublishVoiceActivity.start(PublishVoiceRecordActivity.this, recorder.getSliceFilePath(), recordPath, (int) recordedDuration, 0, null);
                            }
                        }
                    }
                }
                // Preview playback is stopped after every press, whichever branch ran.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.reset();
                }
            }
        });
        musicButton.setOnClickListener(this::onMusicClick);

        // Playback toggles the play icon, the wave animation and the divider; stop and completion
        // restore the same idle state.
        mediaPlayer = new VideoPlayerController(this, new RecordProgressListener() {
            @Override
            public void onStart() {
                playView.setImageResource(R.drawable.pause);
                waveView.setVisibility(View.VISIBLE);
                waveDrawable.start();
                divider.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onProgress(int progress, long currentPosition, long allDuration) {
            }

            @Override
            public void onStop() {
                playView.setImageResource(R.drawable.play_clickable);
                waveView.setVisibility(View.GONE);
                waveDrawable.stop();
                divider.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {
                playView.setImageResource(R.drawable.play_clickable);
                waveView.setVisibility(View.GONE);
                waveDrawable.stop();
                divider.setVisibility(View.VISIBLE);
            }
        });
    }

    private void onRerecordClick(View v) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.reset();
        }
        // Stops preview, pauses the recorder and restores the pre-recording views, then presses
        // the record button in code, so what happens next follows that button's branches.
        recorder.pauseRecording();
        resetRecordViews();
        recordView.performClick();
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onPlayClick(View v) {
        // A press while media is loaded and playing stops it; otherwise recordPath is loaded and
        // started again.
        if (mediaPlayer.isPlaying() && mediaPlayer.isLoadMedia()) {
            mediaPlayer.reset();
        } else {
            mediaPlayer.setUp(recordPath);
            mediaPlayer.start();
            playView.setImageResource(R.drawable.pause);
        }
    }

    private void onMusicClick(View v) {
        MusicLibActivity.start(this);
    }

    private void initRecorder() {
        // Created after initViews, which is safe because the record button's listener only uses
        // the recorder when clicked.
        recorder = new AudioRecorder(this, AudioRecorder.RecordFormat.SLICE_ALL_WAV);
        recorder.setListener(new RecordListener() {
            @Override
            public void onStart() {
                // A new take invalidates the previous one until onComplete accepts it.
                hasRecorded = false;
                musicButton.setVisibility(View.GONE);
                updateRecordState();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The tick value is stored as recordedDuration and formatted for the timer.
                recordedDuration = millisUntilFinished;
                timerView.setText(JZUtils.stringForTime(recordedDuration));
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onComplete() {
                // A take is rejected when the last tick value is below recorder.getElapsedTime().
                // It is then paused, the views are reset and hasRecorded is cleared, which keeps
                // the record button from opening the publish screen.
                if (recordedDuration < recorder.getElapsedTime()) {
                    //录音时长过短，视为无效
                    ToastUtils.show(R.string.record_too_short_hint);
                    recorder.pauseRecording();
                    updateRecordState();
                    resetRecordViews();
                    hasRecorded = false;
                } else {
                    updateRecordState();
                    showRecordedViews();
                    hasRecorded = true;
                }

            }

            @Override
            public void onError(int error) {
                // Any recorder error is handled like a rejected take and reported with the
                // permission hint.
                updateRecordState();
                recorder.pauseRecording();
                resetRecordViews();
                hasRecorded = false;
                ToastUtils.show(R.string.no_record_voice_permission);
            }
        });
    }

    /**
     * Returns to the pre-recording layout, with the music choice visible and re-record and
     * playback hidden.
     */
    private void resetRecordViews() {
        musicButton.setVisibility(View.VISIBLE);
        rerecordView.setVisibility(View.GONE);
        rerecordLabel.setVisibility(View.GONE);
        playView.setVisibility(View.GONE);
        playLabel.setVisibility(View.GONE);
    }

    private void showRecordedViews() {
        musicButton.setVisibility(View.GONE);
        rerecordView.setVisibility(View.VISIBLE);
        playView.setVisibility(View.VISIBLE);
        playLabel.setVisibility(View.VISIBLE);
        rerecordLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Derives the button state from the recorder alone, in three cases: no data, recording, and
     * stopped with data. While recording, play and re-record are made unclickable so they cannot
     * act on a running take.
     */
    private void updateRecordState() {
        if (!recorder.hasRecordedData()) {
            //未录
            recordView.setImageResource(R.drawable.record);
            recordLabel.setText(R.string.click_to_record);
            waveView.setVisibility(View.GONE);
            waveDrawable.stop();
            divider.setVisibility(View.VISIBLE);
            timerView.setText(getString(R.string.record_time, ""));
            titleView.setText(R.string.publish_voice);
        } else if (recorder.isRecording()) {
            //录音中
            recordView.setImageResource(R.drawable.pause_record);
            recordLabel.setText(R.string.click_to_end);
            playView.setClickable(false);
            playView.setImageResource(R.drawable.play_unclickable);
            rerecordView.setImageResource(R.drawable.rerecording_unclickable);
            rerecordView.setClickable(false);
            waveView.setVisibility(View.VISIBLE);
            waveDrawable.start();
            divider.setVisibility(View.INVISIBLE);
            titleView.setText(R.string.recording);
        } else {
            //已完成
            playView.setClickable(true);
            playView.setImageResource(R.drawable.play_clickable);
            recordLabel.setText(R.string.crop__done);
            recordLabel.setTextColor(clickableColor);
            recordView.setImageResource(R.drawable.record_finished);
            rerecordView.setClickable(true);
            rerecordView.setImageResource(R.drawable.rerecording);
            waveView.setVisibility(View.GONE);
            waveDrawable.stop();
            divider.setVisibility(View.VISIBLE);
            titleView.setText(R.string.confirm_voice);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recorder != null) {
            recorder.release();
        }
        if (mediaPlayer != null) {
            mediaPlayer.onDestroy();
            // Cleared after destruction so later checks see null.
            mediaPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends a running take by calling stopRecording and then pauseRecording,
        // and halts the wave animation.
        if (recorder.isRecording()) {
            recorder.stopRecording();
            recorder.pauseRecording();
        }
        if (waveDrawable != null) {
            waveDrawable.stop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The outcome follows resultCode first. RESULT_OK finishes this screen only for request
        // 102, while RESULT_CANCELED from any request code closes it too.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 102:
                        setResult(Activity.RESULT_OK);
                        finish();
                        break;
                    default:
                        break;
                }
                break;
            case Activity.RESULT_CANCELED:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }
}
