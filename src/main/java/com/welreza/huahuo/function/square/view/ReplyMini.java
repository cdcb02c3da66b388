/*
 * A compact voice player with four display states: playing, paused, idle or played, and error or
 * deleted. Each state method sets which sub-layouts are visible, sets the time text, starts or
 * stops the wave animation and clears or sets the delete marker. Subclasses choose the layout and
 * can add a delete marker through the two overridable hooks.
 */
package com.welreza.huahuo.function.square.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ReplyMini extends FrameLayout {

    private ImageView stateIcon;
    private FrameLayout playFrame;
    private TextView timeText;
    private GifImageView waveView;
    private LinearLayout pauseLayout;
    private LinearLayout playingLayout;
    private LinearLayout errorLayout;
    /**
     * Index 0 is the pause icon, shown while audio plays. Index 1 is the play icon, shown while
     * paused.
     */
    private final int[] stateIcons = {
            R.drawable.ic_pause_v2,
            R.drawable.ic_play_v2
    };
    private GifDrawable waveDrawable;

    public ReplyMini(Context context) {
        this(context, null);
    }

    public ReplyMini(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews runs from the constructor, before any subclass field initializers. Subclass
     * overrides of initViews and getLayoutId must not rely on their own initialized fields.
     */
    public ReplyMini(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        pauseLayout = (LinearLayout) findViewById(R.id.ll_pause);
        playingLayout = (LinearLayout) findViewById(R.id.ll_playing);
        errorLayout = (LinearLayout) findViewById(R.id.ll_error);
        waveView = (GifImageView) findViewById(R.id.iv_wave);
        // The wave view's drawable must be a GifDrawable for the cast to succeed. It is null if
        // the layout gives the view no drawable, which is why every state checks it before
        // starting or stopping.
        waveDrawable = (GifDrawable) waveView.getDrawable();
        timeText = (TextView) findViewById(R.id.tv_time);
        playFrame = (FrameLayout) findViewById(R.id.fl_play);
        stateIcon = (ImageView) findViewById(R.id.iv_play_state);
    }

    public void setPlaying(String time) {
        playingLayout.setVisibility(VISIBLE);
        stateIcon.setImageResource(stateIcons[0]);
        pauseLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        timeText.setText(time);
        timeText.setVisibility(VISIBLE);
        if (waveDrawable != null) {
            waveDrawable.start();
        }
        // Every state clears the delete marker. Only setDeleted sets it.
        setDelete(false);
    }

    /**
     * Keeps the playing layout but swaps in the play icon and freezes the wave. This is the paused
     * state.
     */
    public void setPause(String time) {
        playingLayout.setVisibility(VISIBLE);
        stateIcon.setImageResource(stateIcons[1]);
        pauseLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        timeText.setText(time);
        timeText.setVisibility(VISIBLE);
        if (waveDrawable != null) {
            waveDrawable.stop();
        }
        setDelete(false);
    }

    public void setIdle(String time) {
        pauseLayout.setVisibility(VISIBLE);
        playingLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        timeText.setText(time);
        timeText.setVisibility(VISIBLE);
        if (waveDrawable != null) {
            waveDrawable.stop();
        }
        setDelete(false);
    }

    /**
     * The error state hides the time and every player layout.
     */
    public void showError() {
        errorLayout.setVisibility(VISIBLE);
        playingLayout.setVisibility(GONE);
        pauseLayout.setVisibility(GONE);
        timeText.setVisibility(GONE);
        if (waveDrawable != null) {
            waveDrawable.stop();
        }
        setDelete(false);
    }

    public void setPlayed(String time) {
        pauseLayout.setVisibility(VISIBLE);
        playingLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        timeText.setVisibility(VISIBLE);
        timeText.setText(time);
        if (waveDrawable != null) {
            waveDrawable.stop();
        }
        setDelete(false);
    }

    /**
     * Reuses the idle layout but replaces the time with the deleted text. It is the only state
     * that turns the delete marker on.
     */
    public void setDeleted() {
        pauseLayout.setVisibility(VISIBLE);
        playingLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        timeText.setVisibility(VISIBLE);
        timeText.setText(getResources().getString(R.string.str_deleted));
        if (waveDrawable != null) {
            waveDrawable.stop();
        }
        setDelete(true);
    }

    /**
     * Read during construction through initViews, so an override must return a fixed layout id.
     */
    public int getLayoutId(){
        return R.layout.layout_voice_mini;
    }

    // Subclasses with a delete marker show or hide it here.
    protected void setDelete(boolean delete){

    }
}
