/*
 * Press-and-hold reply control that inflates its own layout into itself. When a finger goes down
 * it switches to a pressed background and a release hint, and it passes every touch event to a
 * GestureDetector that uses this view as its listener. Of the gesture callbacks, only long press
 * acts: it forwards the raw screen X to an optional FlipTouchListener. The view never restores its
 * idle look by itself, so the owner has to call resetHint.
 */
package com.welreza.huahuo.function.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.log.Logger;

public class VoiceReplyView extends FrameLayout implements GestureDetector.OnGestureListener {

    private LinearLayout replyLayout;
    private TextView hintText;

    private FlipTouchListener flipTouchListener;
    private GestureDetector gestureDetector;

    public VoiceReplyView(Context context) {
        this(context, null);
    }

    public VoiceReplyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceReplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_voice_replay, this, true);
        replyLayout = findViewById(R.id.llReply);
        hintText = findViewById(R.id.tvHint);

        // The detector calls back into this view, so onDown and onLongPress below decide which
        // gestures take effect.
        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Taking the down makes the up reach the detector, so a tap does not become a long press.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * The listener gets getRawX, a screen coordinate rather than one relative to this view, and
     * nothing is forwarded while no listener is set.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        Logger.log("hhq", "eventTime:" + e.getEventTime() + ",downTime:" + e.getDownTime());
        if (flipTouchListener != null) {
            flipTouchListener.onLongPress(e.getRawX());
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Only ACTION_DOWN is handled here; move, up and cancel go to the detector alone, so lifting
     * the finger leaves the pressed background and hint in place.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                replyLayout.setBackgroundResource(R.drawable.bg_square_flip_pressed);
                hintText.setText(R.string.str_flip_release);
                break;
        }
        // For a down, the detector returns true because onDown does, which keeps the rest of the
        // gesture coming to this view.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Puts back the idle background and the hold-to-reply text, undoing what ACTION_DOWN set in
     * onTouchEvent.
     */
    public void resetHint() {
        replyLayout.setBackgroundResource(R.drawable.bg_square_flip);
        hintText.setText(R.string.hold_reply);
    }

    public void setOnFlipTouchEvent(FlipTouchListener listener) {
        this.flipTouchListener = listener;
    }

    public interface FlipTouchListener {
        void onLongPress(float x);
    }
}
