/*
 * Shows a press-and-hold voice recording overlay inside a parent view and turns the gesture into
 * recording results. setTouching(true) attaches the overlay and starts an AudioRecorder in
 * SLICE_ALL_WAV format. While the finger moves, handleTouch switches between the normal panel and
 * the cancel panel by horizontal drag. On release it either hides the overlay and stops recording,
 * or cancels and asks for the output to be deleted. The recorder's onStop callback decides whether
 * the take was long enough and sends every RecordDialogListener either an error or the slice path,
 * recording path and duration.
 */
package com.welreza.huahuo.component.audio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.voicecard.VoiceFileUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.schedule.Dispose;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class RecordDialog implements Dispose{
    private View rootView;
    private GifImageView waveView;
    private GifImageView micView;
    private Context context;
    private TextView timeText;
    private ViewGroup parentView;
    private AudioRecorder recorder;
    private boolean touching;
    /**
     * Raw screen x where the press began, set by the caller and reset to 0 on release; drags are
     * measured from it.
     */
    private float touchStartX;
    private LinearLayout part1;
    private LinearLayout part2;
    /**
     * Set by a rightward drag past the threshold or by cancel(), and reset by show(); while set,
     * onStop reports nothing.
     */
    private boolean cancelled;
    private GifDrawable waveDrawable;
    private GifDrawable micDrawable;
    private List<RecordDialogListener> listeners;
    private String filePath;

    public RecordDialog(Context context, ViewGroup parentView) {
        this.context = context;
        this.parentView = parentView;

        rootView = LayoutInflater.from(this.context).
         inflate(R.layout.dialog_fragment_audio_record, null);
        timeText = rootView.findViewById(R.id.tv_time);
        waveView = rootView.findViewById(R.id.iv_wave);
        micView = rootView.findViewById(R.id.iv_mic);
        part1 = rootView.findViewById(R.id.cl_part1);
        part2 = rootView.findViewById(R.id.cl_part2);
        listeners = new ArrayList<>();

        // Both views must hold GIF drawables from the layout. The animations start with the
        // recording and stop in hide().
        waveDrawable = (GifDrawable)waveView.getDrawable();

        micDrawable = (GifDrawable)micView.getDrawable();

        initRecorder();
    }

    private void initRecorder() {
        recorder = new AudioRecorder(context, AudioRecorder.RecordFormat.SLICE_ALL_WAV);
        recorder.setListener(new RecordListener() {
            @Override
            public void onStart() {
                waveDrawable.start();
                micDrawable.start();
            }

            @Override
            public void onTick(long elapsedTimeMillis) {
                if(null != timeText) {
                    timeText.setText(elapsedTimeMillis / 1000 + "");
                }
            }

            @Override
            public void onStop() {
                // A cancelled take is dropped here, which is why cancel() sets the flag before it
                // stops the recorder.
                if(cancelled) {
                    return;
                }

                // getElapsedTime is the minimum length set by setSliceDuration. With a minimum of
                // 3000 ms, a 2500 ms take reports error 4 and asks for the output to be deleted,
                // while a 3500 ms take completes.
                if(recorder.getElapsedTime() >= recorder.getTotalDuration()) {
                    if(null != listeners) {
                        for(int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onError(4);
                        }
                    }

                    recorder.pauseRecording();
                } else if(null != listeners) {
                    ToastUtils.show(R.string.str_flip_upload);
                    for(int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onComplete(recorder.getSliceFilePath(),
                         filePath,
                         recorder.getTotalDuration());
                    }
                }
            }

            @Override
            public void onError(int errorCode) {
                for(int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onError(errorCode);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void show() {
        cancelled = false;
        // Removing the view from any earlier parent first avoids Android's error for adding a
        // child that already has a parent.
        if(rootView.getParent() != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }

        switchPart(false);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
         ViewGroup.LayoutParams.MATCH_PARENT);
        parentView.addView(rootView, params);

        if(null != timeText) {
            timeText.setText("");
        }

        if(null == recorder) {
            return;
        }

        // Each take gets a fresh file path, which is kept in filePath for the completion callback.
        if(!recorder.isRecording()) {
            filePath = VoiceFileUtils.getVoiceFilePath(context, "");
            recorder.startRecording(filePath);
        }
    }

    private void detachView() {
        if(rootView.getParent() != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
    }

    public void hide() {
        detachView();

        if(cancelled) {
            ToastUtils.show("");
        }

        if(null == recorder) {
            return;
        }

        // Stopping lets the recorder deliver onStop, where the result is reported if the take was
        // loud enough.
        recorder.stopRecording();

        waveDrawable.stop();
        micDrawable.stop();
    }

    /**
     * Both setters use the recorder directly, so they must be called before onDestroy clears it.
     */
    public void setMaxDuration(long maxDuration) {
        recorder.setMaxDuration(maxDuration);
    }

    public void setSliceDuration(long sliceDuration) {
        recorder.setSliceDuration(sliceDuration);
    }

    public void switchPart(boolean part2) {
        if(part2) {
            this.part1.setVisibility(View.GONE);
            this.part2.setVisibility(View.VISIBLE);
        } else {
            this.part1.setVisibility(View.VISIBLE);
            this.part2.setVisibility(View.GONE);
        }
    }

    public void cancel() {
        // Set before stopping so the onStop that follows returns without reporting; the output is
        // then passed to pauseRecording for deletion.
        cancelled = true;

        for(int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onStart();
        }
        detachView();
        if(null != recorder) {
            recorder.stopRecording();
            recorder.pauseRecording();
        }

    }

    public boolean isTouching() {
        return touching;
    }

    /**
     * Pressing shows the overlay and starts recording; releasing hides it, stops recording and
     * clears the start position.
     */
    public void setTouching(boolean touching) {
        this.touching = touching;
        if(this.touching) {
            show();
        } else {
            hide();
            touchStartX = 0;
        }
    }

    public void setTouchStartX(float touchStartX) {
        this.touchStartX = touchStartX;
    }

    public void handleTouch(MotionEvent event) {
        final int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // A drag of more than 240 pixels to the right of the start shows the cancel panel,
                // and coming back within 240 restores the normal one, so the last move decides.
                if(event.getRawX() - touchStartX > 240) {
                    cancelled = true;
                    switchPart(true);
                } else {
                    switchPart(false);
                    cancelled = false;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger or a cancelled gesture ends the take, which is discarded if
                // the last move left it cancelled.
                case MotionEvent.ACTION_UP: {
                    touching = false;

                    if(cancelled) {
                        cancel();
                    } else {
                        hide();
                    }
                    break;
                }

        }
    }

    public void addListener(RecordDialogListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RecordDialogListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onDestroy() {
        if(null != recorder) {
            recorder.release();
            recorder = null;
        }
        listeners.clear();
    }

    public interface RecordDialogListener {
        void onStart();
        void onError(int errorCode);
        /**
         * waveFile is the slice path, mp3File the path given to startRecording, and duration the
         * recorder's total elapsed time.
         */
        void onComplete(String waveFile, String mp3File, long duration);
    }
}
