/*
 * Builds a voice-comment bar from an inflated layout, attaches it to a container in bind and
 * switches it between paused, playing and deleted looks. Playback goes through the static
 * playAudio and pauseAudio of MomentInterActionActivity, and playAudio receives this object as its
 * listener. The MediaListener callbacks onStart, onStatePause, onAutoCompletion and onReset then
 * keep the playing flag and the visible layouts in step. The bar's click handler reads that flag
 * to decide whether to pause or play.
 */
package com.welreza.huahuo.function.message.voice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.message.MomentInterActionActivity;
import com.welreza.huahuo.function.square.bean.Comment;
import com.renrerel.devkit.media.MediaListener;
import com.renrerel.devkit.media.core.AudioController;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 评论区域 的语音播放条
 */
public class VoiceMiniInteractView extends AudioController implements MediaListener {
    private LinearLayout rootView;
    private TextView durationText;
    private GifImageView waveView;
    private Context context;
    private String timeFormat;

    private GifDrawable waveDrawable;

    private View interactionView;

    private LinearLayout pauseLayout;
    private LinearLayout playingLayout;
    private boolean playing = false;

    private FrameLayout playFrame;
    private ImageView playStateIcon;
    private ImageView redDot;

    //删除相关
    private LinearLayout deleteLayout;
    private TextView deletedText;

    public VoiceMiniInteractView(Context context) {
        super(context);
        this.context = context;
        // Inflated with a null parent, so the layout root gets no parent layout params until bind
        // adds it to a container.
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_voice_mini_interaction1, null);
        durationText = (TextView) rootView.findViewById(R.id.tv_time);
        waveView = (GifImageView) rootView.findViewById(R.id.iv_wave);
        timeFormat = context.getResources().getString(R.string.time);
        // The wave image's drawable is cast to GifDrawable; its start and stop animate the wave
        // while audio plays.
        waveDrawable = (GifDrawable) waveView.getDrawable();

        interactionView = rootView.findViewById(R.id.ll_voice_interation);
        pauseLayout = (LinearLayout) rootView.findViewById(R.id.ll_pause);
        playingLayout = (LinearLayout) rootView.findViewById(R.id.ll_playing);

        playFrame = (FrameLayout) rootView.findViewById(R.id.fl_play);
        redDot = (ImageView) rootView.findViewById(R.id.iv_red_dot);
        playStateIcon = (ImageView) rootView.findViewById(R.id.iv_play_state);

        //删除
        deleteLayout = (LinearLayout) rootView.findViewById(R.id.ll_delete);
        deletedText = (TextView) rootView.findViewById(R.id.tvDeleted);

    }

    public void bind(ViewGroup viewGroup, Comment comment) {
        // If the container's first child already has the bar's id, the container is left as it is.
        // Otherwise the container is cleared and the bar is moved into it, after being detached
        // from any previous parent, since a view can have only one parent.
        if (viewGroup.getChildCount() > 0) {
            if (viewGroup.getChildAt(0).getId() != R.id.ll_voice_interation) {
                viewGroup.removeAllViews();
                if (rootView.getParent() != null) {
                    ((ViewGroup) rootView.getParent()).removeView(rootView);
                }
                viewGroup.addView(rootView);
            }
        } else {
            // For an empty container, removeAllViews clears every child of the bar's old parent,
            // not just the bar.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeAllViews();
            }
            viewGroup.addView(rootView);//添加View
        }
        //判断是否为评论
        if (comment.getCommentInfo().isToComment()) {
            playFrame.setBackgroundResource(R.drawable.bg_audio_mini_tocomment);
            playStateIcon.setImageResource(R.drawable.ic_comment_pause1);
        }

        pauseLayout.setVisibility(View.VISIBLE);

        //删除
        if (!comment.isDeleted()) {
            deleteLayout.setVisibility(View.GONE);
            durationText.setVisibility(View.VISIBLE);
            // The duration is taken in milliseconds and integer-divided by 1000, so 15300 ms
            // displays as 15 through the time format string.
            durationText.setText(String.format(timeFormat, comment.getCommentInfo().getVoiceDuration() / 1000L));
            //点击事件
            interactionView.setOnClickListener(v -> {
                // The playing flag is not changed here; it flips only when the player calls
                // onStart, onStatePause, onAutoCompletion or onReset back.
                if(playing){
                    playingLayout.setVisibility(View.GONE);
                    pauseLayout.setVisibility(View.VISIBLE);
                    MomentInterActionActivity.pauseAudio();
                } else {
                    pauseLayout.setVisibility(View.GONE);
                    playingLayout.setVisibility(View.VISIBLE);
                    redDot.setVisibility(View.GONE);
                    waveDrawable.start();
                    // Passing this object as the listener is what routes the player callbacks
                    // below back into this bar.
                    MomentInterActionActivity.playAudio(comment.getCommentInfo().getVoiceSrc(), this);
                }
            });
        } else {
            playFrame.setBackgroundResource(R.drawable.bg_comment_delete);
            durationText.setVisibility(View.GONE);
            playingLayout.setVisibility(View.GONE);
            pauseLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns any tip into a String, and a null tip shows
            // as the text "null".
            deletedText.setText("" + comment.getDeletedTips());
            //点击事件
            interactionView.setOnClickListener(VoiceMiniInteractView::onDeletedClick);
        }
    }

    /**
     * Restores the paused look and stops the wave only while playing is true. It does not clear
     * playing; only the player callbacks do that.
     */
    public void resetPlayingState() {
        if (playing) {
            playingLayout.setVisibility(View.GONE);
            pauseLayout.setVisibility(View.VISIBLE);
            waveDrawable.stop();
        }
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onInfo(int what, int extra) {

    }

    @Override
    public void onBufferProgress(int bufferProgress) {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onStatePause() {
        // Playing is cleared first, then the paused layout is shown and the wave animation stops.
        playing = false;
        playingLayout.setVisibility(View.GONE);
        pauseLayout.setVisibility(View.VISIBLE);
        waveDrawable.stop();
    }

    @Override
    public void onStatePreparing() {

    }

    @Override
    public void onAutoCompletion() {
        playingLayout.setVisibility(View.GONE);
        pauseLayout.setVisibility(View.VISIBLE);
        waveDrawable.stop();
        playing = false;
    }

    @Override
    public void onStateError(int what, int extra) {

    }

    @Override
    public void onStart() {
        // The only place playing becomes true, after playAudio has started this bar's audio.
        playing = true;
    }

    @Override
    public void onProgress(int percent, long current, long duration) {

    }

    @Override
    public void onReset() {
        // Clears playing and shows the paused layout, but unlike onStatePause and onAutoCompletion
        // it leaves the wave drawable as it is.
        playing = false;
        playingLayout.setVisibility(View.GONE);
        pauseLayout.setVisibility(View.VISIBLE);
    }

    private static void onDeletedClick(View v) {

    }
}
