/*
 * Puts one API over interchangeable recorder engines. The constructor picks the engine and an
 * optional slicer for the chosen RecordFormat, wires both to a Handler and sets a 60 second cap.
 * startRecording checks the microphone permission and audio focus before it prepares the engine.
 * The engine reports back through numbered Handler messages, which become RecordListener
 * callbacks, a stop when the cap is passed, and the release of audio focus. getErrorMessageRes
 * turns the numeric codes passed to onError into string resources.
 */
package com.welreza.huahuo.component.audio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.welreza.huahuo.R;
import com.welreza.huahuo.utils.ToastUtils;

import java.io.File;

public class AudioRecorder {
    public enum RecordFormat {
        MP3, SLICE_ALL_WAV, SLICE_PART_WAV, PCM, PCM_HIGH_RATE, WAV
    }
    private AudioManager audioManager;
    private com.quaretor.mp3.utils.AudioRecorderBase recorder;
    private com.quaretor.mp3.utils.VoiceClip slicer;
    private RecordListener listener;
    private RecordFormat format = RecordFormat.MP3;
    private Context context;

    /**
     * Created without a Looper, so it is bound to the thread that builds the AudioRecorder, and
     * all listener callbacks run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes from the engine: 0 is an error with an Integer code in obj, 1 started,
            // 2 a tick with elapsed milliseconds in obj, 3 stopped, 4 completed, and 5 a missing
            // output file. Codes 3, 4 and 5 release audio focus; 0 does so only when a listener is
            // set.
            switch (msg.what) {
                case 0: {
                    if(null != listener) {
                        listener.onError((Integer) msg.obj);
                        audioManager.abandonAudioFocus(focusListener);
                    }
                    break;
                }
                case 1: {
                    if(null != listener) {
                        listener.onStart();
                    }
                    break;
                }
                case 2: {
                    long timeMillis = (long) msg.obj;
                    // A tick past the cap asks the engine to stop. With the default 60000 ms cap,
                    // a tick at 60010 ms triggers stopRecording and is still passed on to the
                    // listener.
                    if(timeMillis > recorder.getMaxDuration()) {
                        stopRecording();
                    }

                    if(null != listener) {
                        listener.onTick(timeMillis);
                    }
                    break;
                }
                case 3: {
                    if(null != listener) {
                        // onStop is forwarded only when the engine's peak volume reached 45, so a
                        // near-silent take gives no stop callback, though focus is still released.
                        if (recorder.getMaxVolume() >= 45) {
                            listener.onStop();
                        }
                    }
                    audioManager.abandonAudioFocus(focusListener);

                    break;
                }
                case 5: {
                    Log.i("tag","录音文件不存在");
                    audioManager.abandonAudioFocus(focusListener);
                    break;
                }
                case 4: {
                    if(null != listener) {
                        // Same volume gate as the stop case, but a quiet take is reported as error
                        // 6, which getErrorMessageRes maps to the low-volume message.
                        if (recorder.getMaxVolume() >= 45) {
                            listener.onComplete();
                        } else {
                            listener.onError(6);
                        }
                    }
                    audioManager.abandonAudioFocus(focusListener);

                    break;
                }
            }
        }
    };

    public AudioRecorder(Context context, RecordFormat format) {
        this.format = format;
        this.context = context;

        audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);

        // This config is filled only for the slicing and WAV formats; the other cases ignore it.
        com.quaretor.mp3.utils.RecordConfig config = new com.quaretor.mp3.utils.RecordConfig();

        switch (format) {
            case MP3: {
                recorder = new com.quaretor.mp3.utils.Mp3Recorder();
                break;

            }
            case SLICE_ALL_WAV: {
                recorder = new com.quaretor.mp3.utils.Mp3Recorder();
                config.setSuffix(".wav");
                slicer = new com.quaretor.mp3.utils.VoiceClip(recorder, config);
                break;
            }
            case SLICE_PART_WAV: {
                recorder = new com.quaretor.mp3.utils.Mp3Recorder();
                // Partial slicing differs from SLICE_ALL_WAV by a 4000 ms maximum and a threshold
                // of 60 in the slicer's config.
                config.setSuffix(".wav")
                        .setMaxDuration(4 * 1000)
                        .setThreshold(60);
                slicer = new com.quaretor.mp3.utils.VoiceClip(recorder, config);
                break;
            }
            case PCM: {
                recorder = new PcmWavRecorder();
                break;
            }
            case WAV: {

                config.setSuffix(".wav");
                recorder = new PcmWavRecorder(config);
                break;
            }
            case PCM_HIGH_RATE: {
                recorder = new PcmRecorder();
                break;
            }
        }

        recorder.setHandler(handler);

        if(null != slicer) {
            recorder.setClip(slicer);
        }

        // Runs last because setMaxDuration does nothing while recorder is null.
        setMaxDuration(60 * 1000);
    }

    public void startRecording(String filePath) {
        // The recording state is read before the permission and focus checks but used only once
        // focus is granted.
        boolean recording = recorder.isRecording();

        if(null == audioManager) {
            return;
        }

        // Without the microphone permission, a non-cancellable dialog offers to request it and a
        // toast is shown. The call then returns without recording, so the caller must call
        // startRecording again after the grant.
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder normalDialog = new AlertDialog.Builder(context,
             R.style.PermissionDialog);
            normalDialog.setTitle(context.getResources().getString(R.string.str_mic_permission_title));
            normalDialog.setMessage(context.getResources().getString(R.string.str_mic_permission_hint));
            normalDialog.setCancelable(false);
            normalDialog.setPositiveButton(context.getString(R.string.confirm),
             (dialog, which) -> onPermissionConfirmed(dialog, which));
            normalDialog.setNegativeButton(context.getString(R.string.cancel),
             (dialog, which) -> onPermissionCancelled(dialog, which));
            normalDialog.show();
            ToastUtils.show(R.string.no_record_voice_permission);
            return;
        }

        // Transient focus on the music stream is requested; if it is refused, nothing is prepared
        // and the listener gets no message.
        if(AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
         audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
          AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)) {
            if (null != recorder && !recording) {
                if(null != slicer) {
                    // The slicer's prefix is the directory part of filePath with its trailing
                    // slash, so /data/voice/a.mp3 gives /data/voice/. A path without a slash gives
                    // an empty prefix.
                    String path = filePath.substring(0, filePath.lastIndexOf("/") + 1);
                    slicer.setPrefix(path);
                }
                recorder.prepare(filePath);
            }
        }
    }

    private void onPermissionConfirmed(DialogInterface dialog, int which) {
        // Requesting the permission needs an Activity, so any other context only closes the
        // dialog. Request code 1234 is what the permission result will carry.
        if(context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context,
             new String[]{Manifest.permission.RECORD_AUDIO}, 1234);
        }
        // 关闭消息框
        dialog.dismiss();
    }

    private static void onPermissionCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public void stopRecording() {
        // Stop is forwarded only when the engine reports an output file and is recording; before
        // any output exists, this does nothing.
        if(null != recorder && hasRecordedData() && recorder.isRecording()) {
            recorder.stop();
        }
    }

    public boolean isRecording() {
        return recorder.isRecording();
    }

    public boolean hasRecordedData() {
        return recorder.hasOutputFile();
    }

    /**
     * Cancels the engine and drops the listener, so later handler messages reach no callback.
     */
    public void release() {
        recorder.cancel();
        listener = null;
    }

    public String getSliceFilePath() {
        if(null == slicer || null == slicer.getFile()) {
            return null;
        }

        return slicer.getFile().getAbsolutePath();
    }

    public String getRecordFilePath() {
        if(null == recorder) {
            return null;
        }

        File file = recorder.getOutputFile();
        if(null == file || !file.exists()) {
            return null;
        }

        return file.getAbsolutePath();
    }

    /**
     * Returns an empty string rather than null for formats without a slicer.
     */
    public String getSliceDirectory() {
        if(null == slicer) {
            return "";
        }

        return slicer.getEncodedData();
    }

    public long getTotalDuration() {
        return recorder.getElapsed();
    }

    /**
     * Does not suspend capture; it asks the engine to delete its output.
     */
    public void pauseRecording() {
        recorder.deleteOutput();
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public void setMaxDuration(long maxDuration) {
        if(null != recorder && maxDuration > 0) {
            recorder.setMaxDuration(maxDuration);
        }
    }

    public void setSliceDuration(long sliceDuration) {
        if(null != recorder && sliceDuration > 0) {
            recorder.setMinDuration(sliceDuration);
        }
    }

    /**
     * Returns the engine's minimum duration, the value set by setSliceDuration, not a running
     * time.
     */
    public long getElapsedTime() {
        if(null != recorder) {
            return recorder.getMinDuration();
        } else {
            return 0;
        }
    }

    /**
     * Focus changes are accepted and ignored; one listener object is kept so requestAudioFocus and
     * abandonAudioFocus are given the same instance.
     */
    private static void onAudioFocusChange(int focusChange) {}

    private AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> onAudioFocusChange(focusChange);

    /**
     * Codes outside 1 to 6 fall back to the unknown-error message.
     */
    public static int getErrorMessageRes(int errorCode) {
        int msgRes = R.string.str_unknown_error;

        switch (errorCode) {
            case 1: {
                msgRes = R.string.record_file_not_found;
                break;
            }
            case 2: {
                msgRes = R.string.no_record_voice_permission;
                break;
            }
            case 3: {
                msgRes = R.string.effective_voice_too_short;
                break;
            }
            case 4: {
                msgRes = R.string.record_too_short_hint;
                break;
            }
            case 5: {
                msgRes = R.string.user_cancel;
                break;
            }
            case 6: {
                msgRes = R.string.str_low_db;
                break;
            }
        }

        return msgRes;
    }
}
