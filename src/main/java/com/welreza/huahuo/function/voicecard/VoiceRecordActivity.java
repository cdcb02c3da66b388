/*
 * Records a voice sample while showing swipeable sentence cards to read aloud, then uploads the
 * sample and opens VoiceAnalyzeActivity. The record button cycles through three states that
 * AudioRecorder reports: no data, which starts a new file; recording, which stops; and stopped,
 * which asks for analysis. Stopping triggers uploadVoiceSample through the recorder listener, and
 * analysis needs the returned sampleId; if the user taps before it arrives, pendingAnalyze makes
 * the upload result handler open the analysis instead. updateRecordUi redraws the buttons from the
 * recorder state on start, completion and resume. RESULT_OK and 201 from child screens are passed
 * on to this screen's caller.
 */
package com.welreza.huahuo.function.voicecard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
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
import com.welreza.huahuo.function.voicecard.entity.Sentence;
import com.welreza.huahuo.function.voicecard.entity.UploadVoiceSample;
import com.welreza.huahuo.function.voicecard.entity.VoiceCardSentence;
import com.welreza.huahuo.function.voicecard.request.VoiceCardSentencesRequest;
import com.welreza.huahuo.function.voicecard.request.VoiceSampleRequest;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.MiscUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.permission.PermissionUtils;
import com.welreza.huahuo.view.ProgressDialogHelper;
import com.welreza.huahuo.view.overlay.CardSwipeCallback;
import com.welreza.huahuo.view.overlay.OverLayCardLayoutManager;
import com.welreza.huahuo.view.overlay.OverlayConfig;
import com.renrerel.devkit.httplibrary.annotations.Fail;
import com.renrerel.devkit.httplibrary.annotations.Fail2;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.media.core.MediaController;
import com.renrerel.devkit.media.jzvd.JZUtils;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 *
 * 测声音页
 *
 */

public class VoiceRecordActivity extends SystemBarTintActivity {

    private VoiceCardSentencesRequest sentenceTask;
    private ConstraintLayout rootLayout;
    private RecyclerView recyclerView;
    private VoiceSentenceAdapter sentenceAdapter;

    private TextView recordText;
    private TextView rerecordText;
    private ImageView recordButton;
    private ImageView rerecordButton;
    private ImageView playButton;

    private TextView playText;

    private GifImageView waveView;
    private TextView timerText;

    private AudioRecorder recorder;
    private GifDrawable waveDrawable;
    /**
     * Path of the current take's file; a new one per recording, cleared by re-record, and used for
     * playback and analysis.
     */
    private String recordPath;
    private MediaController mediaPlayer;
    /**
     * Server id for the uploaded take; null until onUploadVoiceSampleResult and reset by
     * re-record, and analysis cannot start without it.
     */
    private String sampleId;
    /**
     * Set when analysis is asked for before sampleId exists, so the upload result handler opens
     * the analysis screen itself.
     */
    private boolean pendingAnalyze;
    /**
     * Set by the upload failure handler and cleared when an upload is sent; toggleRecord resends
     * only while it is set.
     */
    private boolean sampleUploadFailed;

    /**
     * Offset for the next sentence request, taken from the last non-empty result.
     */
    private int nextOffset = 0;
    private List<Sentence> sentences = new ArrayList<>();

    // 当前录音时长，单位毫秒
    private long recordDuration = -1;

    /**
     * True once the recorder reports a stop; cleared on a new recording, on error code 3 and when
     * no slice directory exists. toggleRecord refuses analysis while it is false.
     */
    private boolean hasRecorded;

    private int activeColor;

    private int inactiveColor;


    /**
     * Set in onPause and cleared in onResume; uploadVoiceSample does nothing while it is set.
     */
    private boolean paused;

    /**
     * initRecorder must run before initViews, which ends with updateRecordUi and so reads the
     * recorder.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_record);
        initRecorder();
        initViews();
        loadSentences();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the buttons from the recorder state, which onPause may have changed by stopping
        // a recording.
        updateRecordUi();
        paused=false;
    }

    private void initViews() {
        activeColor = getResources().getColor(R.color.text_clickable);
        inactiveColor = getResources().getColor(R.color.text_unclickable);

        rootLayout = findViewById(R.id.cl_root);
        recyclerView = findViewById(R.id.rc);

        OverlayConfig.init(this);
        recyclerView.setLayoutManager(new OverLayCardLayoutManager(this));
        sentenceAdapter = new VoiceSentenceAdapter(sentences);
        findViewById(R.id.btn_switch).setOnClickListener(this::onSwitchClick);
        recyclerView.setAdapter(sentenceAdapter);
        // Every touch on the list is also dispatched to the root layout; when the root reports it
        // consumed, the list's own onTouchEvent is skipped.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return rootLayout.dispatchTouchEvent(motionEvent);
            }
        });

        recordText = findViewById(R.id.tv_record);
        rerecordText = findViewById(R.id.tv_rerecording);
        recordButton = findViewById(R.id.iv_record);
        rerecordButton = findViewById(R.id.iv_rerecording);
        playButton = findViewById(R.id.iv_play);
        playText = findViewById(R.id.tv_play);
        timerText = findViewById(R.id.tv_timer);
        waveView = findViewById(R.id.iv_wave);

        // The wave GIF loops forever once started (loop count 0) but is stopped here, so it
        // animates only while recording or playing.
        waveDrawable = (GifDrawable) waveView.getDrawable();
        waveDrawable.setLoopCount(0);
        waveDrawable.stop();

        if (MiscUtils.hasNavigationBar(this)) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) waveView.getLayoutParams();
            params.bottomMargin = DensityUtils.dp2px(15.0F);
        }

        recordButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Checks RECORD_AUDIO and, when it is missing, asks for the microphone group
                // first; toggleRecord runs only after at least one grant.
                if (PermissionChecker.checkSelfPermission(getBaseContext(), "android.permission.RECORD_AUDIO")
                        != PermissionChecker.PERMISSION_GRANTED) {
                    PermissionUtils.with(
                            new String[]{"android.permission-group.MICROPHONE"}).setPermissionListener(
                            new PermissionUtils.PermissionListener() {
                                @Override
                                public void onGranted(List<String> permissionList) {
                                    if(permissionList.size()>=1) {
                                        toggleRecord();
                                    }
                                }

                                @Override
                                public void onDenied(List<String> shouldShowRequestPermissionRationale,
                                                     List<String> neverAsKPermission) {
                                    ToastUtils.showToast(R.string.permission_denied_forever_audio_record);
                                }
                            }).request();
                } else {
                    toggleRecord();
                }
            }
        });
        rerecordButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Drops the old file path and sample id, pauses the recorder and replays a record
                // tap, so the new take goes through the same permission check and toggleRecord.
                recordPath = null;
                sampleId = null;
                recorder.pauseRecording();
                recordButton.performClick();
            }
        });



        playButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Toggles playback of the local take at recordPath; the player listener restores
                // the icon and hides the wave when playback stops or ends.
                if (mediaPlayer.isPlaying()) {
                    playButton.setImageResource(R.drawable.play_clickable);
                    mediaPlayer.reset();
                } else {
                    mediaPlayer.setUp(recordPath);
                    mediaPlayer.start();
                    playButton.setImageResource(R.drawable.pause);
                }

            }
        });
        updateRecordUi();
    }



    private void onSwitchClick(View v) {
        loadSentences();
    }

    /**
     * Advances the record button's state machine from the recorder's state. Without recorded data
     * it starts a new file and hides play and re-record. While recording it stops the recorder,
     * and the listener's onStop does the upload. When stopped it needs hasRecorded and a sampleId
     * before opening VoiceAnalyzeActivity.
     */
    private void toggleRecord() {
        if (!recorder.hasRecordedData()) {
            recordPath = VoiceFileUtils.getVoiceFilePath(this, "");
            recorder.startRecording(recordPath);
            hasRecorded = false;
            playButton.setVisibility(View.GONE);
            rerecordButton.setVisibility(View.GONE);
        } else {
            if (recorder.isRecording()) {
                recorder.stopRecording();
            } else {
                if (!hasRecorded) {
                    ToastUtils.showToast(R.string.effective_voice_too_short);
                    return;
                }

                // No sampleId yet: the progress dialog stays up and pendingAnalyze hands the next
                // step to onUploadVoiceSampleResult.
                if (sampleId == null) {
                    ProgressDialogHelper.getInstance().show(this, false);
                    pendingAnalyze = true;
                    // A failed upload is sent again; one still running is awaited.
                    if (sampleUploadFailed) {
                        uploadVoiceSample();
                    }
                    return;
                } else {
                    VoiceAnalyzeActivity.start(this,sampleId, recordPath, recordDuration);
                }
            }
        }

        // Branches that do not return also stop any playback of the previous take.
        if (mediaPlayer.isPlaying()){
            mediaPlayer.reset();
        }
    }

    /**
     * The recorder writes SLICE_PART_WAV; its slice directory and total duration are what
     * uploadVoiceSample sends. The listener drives the UI: start and completion redraw the
     * buttons, ticks update the timer, and a stop marks the take usable and uploads it.
     */
    private void initRecorder() {
        MediaController.RESET_CURRENT();
        recorder = new AudioRecorder(this, AudioRecorder.RecordFormat.SLICE_PART_WAV);
        recorder.setListener(new RecordListener() {
            @Override
            public void onStart() {
                updateRecordUi();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The tick value is kept as the take's length in milliseconds and shown formatted
                // in the timer.
                recordDuration = millisUntilFinished;

                timerText.setText(JZUtils.stringForTime(recordDuration));
            }

            @Override
            public void onStop() {
                hasRecorded = true;
                uploadVoiceSample();
            }

            @Override
            public void onComplete() {
                // When recordDuration is below the recorder's elapsed time the recorder is paused,
                // with a too-short hint only if a stop already marked the take usable.
                if (recordDuration < recorder.getElapsedTime()) {
                    if (hasRecorded) {
                        ToastUtils.showToast(R.string.record_too_short_hint);
                    }

                    recorder.pauseRecording();
                }

                updateRecordUi();
            }

            @Override
            public void onError(int code) {
                // Error code 3 also marks the take unusable, so a later tap on done shows the
                // too-short toast instead of analyzing.
                if (code == 3) {
                    hasRecorded = false;
                }
                ToastUtils.showToast(AudioRecorder.getErrorMessageRes(code));
            }
        });

        // The player callbacks show the animated wave while the take plays, and on stop or
        // completion they hide it and reset the play icon.
        mediaPlayer = new VideoPlayerController(this, new RecordProgressListener() {
            @Override
            public void onStart() {
                waveView.setVisibility(View.VISIBLE);
                waveDrawable.start();
            }

            @Override
            public void onStop() {
                playButton.setImageResource(R.drawable.play_clickable);
                waveView.setVisibility(View.GONE);
                waveDrawable.stop();
            }

            @Override
            public void onComplete() {
                playButton.setImageResource(R.drawable.play_clickable);
                waveView.setVisibility(View.GONE);
                waveDrawable.stop();
            }

            @Override
            public void onProgress(int percent, long currentPosition, long duration) {

            }
        });
    }

    /**
     * Draws one of three states: no data (record icon, timer reset, play and re-record disabled),
     * recording (end hint, both side buttons greyed and disabled, wave animating), or a stopped
     * take (done text, play and re-record shown and enabled).
     */
    private void updateRecordUi() {
        if (!recorder.hasRecordedData()) {
            recordButton.setImageResource(R.drawable.record);
            recordText.setText(R.string.title_voice_card_record);
            waveDrawable.stop();
            timerText.setText(getString(R.string.record_time, "00"));
            rerecordButton.setClickable(false);
            playButton.setClickable(false);
        }else if(recorder.isRecording()) {
            recordButton.setImageResource(R.drawable.pause_record);
            recordText.setText(R.string.click_to_end);
            playButton.setClickable(false);
            playText.setTextColor(inactiveColor);
            playButton.setImageResource(R.drawable.play_unclickable);
            rerecordButton.setImageResource(R.drawable.rerecording_unclickable);
            rerecordButton.setClickable(false);
            rerecordText.setTextColor(inactiveColor);
            waveDrawable.start();
        }else{
            playButton.setClickable(true);
            playButton.setImageResource(R.drawable.play_clickable);
            playButton.setVisibility(View.VISIBLE);
            rerecordText.setTextColor(activeColor);
            recordText.setText(R.string.crop__done);
            recordText.setTextColor(activeColor);
            playText.setTextColor(activeColor);
            recordButton.setImageResource(R.drawable.record_finished);
            rerecordButton.setClickable(true);
            rerecordButton.setImageResource(R.drawable.rerecording);
            rerecordButton.setVisibility(View.VISIBLE);
            waveDrawable.stop();
        }
    }

    /**
     * Requests sentences from nextOffset; the switch button calls this again to get the next
     * batch.
     */
    private void loadSentences() {
        sentenceTask = new VoiceCardSentencesRequest(nextOffset);
        Task.create(this).after(sentenceTask).execute();
    }

    @Result(VoiceCardSentencesRequest.class)
    public void onSentencesResult(VoiceCardSentence voiceCardSentence) {
        if (voiceCardSentence == null) {
            return;
        }

        // An empty batch keeps the current cards and offset.
        if (voiceCardSentence.getSentences() == null || voiceCardSentence.getSentences().isEmpty()) {
            return;
        }
        nextOffset = voiceCardSentence.getNextOffset();
        sentences.clear();
        sentences.addAll(voiceCardSentence.getSentences());
        sentenceAdapter.replaceData(sentences);
        // The swipe callback works on the same list object the adapter was built with.
        CardSwipeCallback callback = new CardSwipeCallback(recyclerView, sentenceAdapter, sentences);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }


    @Fail
    public void onFail(ResultCode resultCode) {

    }

    /*
     * 上传声音样本
     */
    private void uploadVoiceSample() {
        // Skipped while paused. Without a recorder or slice directory the take is marked unusable;
        // otherwise the failure flag is cleared and the slices are sent with the total duration.
        if(paused){
            return;
        }
        if (recorder == null || TextUtils.isEmpty(recorder.getSliceDirectory())) {
            hasRecorded = false;
            return;
        }

        sampleUploadFailed = false;
        VoiceSampleRequest request = new VoiceSampleRequest(recorder.getTotalDuration(), recorder.getSliceDirectory());
        Task.create(this).after(request).execute();
    }

    /**
     * Stores the id; if the user already tapped done, it closes the progress dialog and opens the
     * analysis. A null body changes nothing.
     */
    @Result(VoiceSampleRequest.class)
    public void onUploadVoiceSampleResult(UploadVoiceSample uploadVoiceSample) {
        if (uploadVoiceSample != null) {
            sampleId = uploadVoiceSample.getSampleId();
            if (pendingAnalyze) {
                ProgressDialogHelper.getInstance().dismiss();

                VoiceAnalyzeActivity.start(this, sampleId, recordPath, recordDuration);
                pendingAnalyze = false;
            }
        }
    }

    /**
     * Marks the upload failed so the next done tap resends it; the toast appears only if the user
     * was waiting for analysis.
     */
    @Fail2(VoiceSampleRequest.class)
    public void onUploadVoiceSampleFail(ResultCode resultCode) {
        Log.i("tag",resultCode.toString());
        sampleUploadFailed = true;
        ProgressDialogHelper.getInstance().dismiss();
        if (pendingAnalyze)
            ToastUtils.showToast(R.string.record_fail_hint);
    }

    /**
     * Frees the recorder and player when the screen goes away.
     */
    @Override
    protected void onDestroy() {
        if (recorder != null) {
            recorder.release();
        }

        if (mediaPlayer != null) {
            mediaPlayer.onDestroy();
            mediaPlayer = null;
        }

        super.onDestroy();
    }

     /**
      * RESULT_OK or 201 from a child screen closes this one with the same code, passing it on to
      * whoever started this screen; other codes keep it open.
      */
     @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            case Activity.RESULT_OK:
                setResult(Activity.RESULT_OK);
                this.finish();
                break;
            case 201:
                setResult(201);
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sets paused first so any uploadVoiceSample call made while paused is skipped, then stops
     * playback and stops and pauses a running recording.
     */
    @Override
    protected void onPause() {
        paused = true;
        if (mediaPlayer.isPlaying()){
            mediaPlayer.reset();
        }
        if (recorder != null && recorder.hasRecordedData()) {
            if (recorder.isRecording()) {
                recorder.stopRecording();
                recorder.pauseRecording();
            }
        }
        super.onPause();
    }

    /**
     * Uses request code 104, the same as VoiceCardActivity's starters.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, VoiceRecordActivity.class);
        activity.startActivityForResult(intent, 104);
    }

}
