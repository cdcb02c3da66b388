/*
 * A press-and-hold bar for recording a voice comment or reply. Pressing switches the hint to a
 * release prompt and a pressed background. Taps, scrolls and flings restore the normal hint and
 * background. Every raw touch goes first to an optional FlipTouchListener, then to a
 * GestureDetector. A long press reports its screen X position to the same listener.
 */
package com.welreza.huahuo.function.square.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;

public class FlipVoiceView extends FrameLayout implements GestureDetector.OnGestureListener, View.OnTouchListener {

    private TextView hintText;
    private ImageView avatarIcon;
    private ImageView micIcon;
    private GestureDetector gestureDetector;
    private FlipTouchListener touchListener;
    private LinearLayout flipContainer;
    /**
     * Remembers whether the resting hint is the comment text or the reply text, so restoreHint can
     * put back the right one after a press.
     */
    private boolean holdComment = true;

    public FlipVoiceView(Context context) {
        this(context, null);
    }

    public FlipVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlipVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_flip, this, true);
        micIcon = (ImageView) findViewById(R.id.iv_flip_mic);
        hintText = (TextView) findViewById(R.id.tv_flip);
        avatarIcon = (ImageView) findViewById(R.id.iv_flip_avatar);
        flipContainer = (LinearLayout) findViewById(R.id.ll_flip);

        gestureDetector = new GestureDetector(context, this);
        setOnTouchListener(this);
    }

    /**
     * Goes back to comment mode and hides the avatar of the user being replied to.
     */
    public void resetHint() {
        holdComment = true;
        hintText.setText(getResources().getString(R.string.hold_comment));
        avatarIcon.setVisibility(GONE);
    }
    /**
     * Switches to reply mode and shows the target's avatar next to the hint.
     */
    public void showReplyHint(String avatar) {
        holdComment = false;
        hintText.setText(getResources().getString(R.string.hold_reply));
        AsyncImageLoader.getInstance().displayImage(avatar, avatarIcon);
        avatarIcon.setVisibility(View.VISIBLE);
    }

    public void restoreHint() {
        if (holdComment) {
            hintText.setText(getResources().getString(R.string.hold_comment));
        } else {
            hintText.setText(getResources().getString(R.string.hold_reply));
        }
        flipContainer.setBackgroundResource(R.drawable.bg_square_flip);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hintText.setText(getResources().getString(R.string.str_flip_release));
            flipContainer.setBackgroundResource(R.drawable.bg_square_flip_pressed);
            return true;
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Logger.debug("FlipVoiceView", "single tap");
        restoreHint();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Logger.debug("FlipVoiceView", "onScroll");
        restoreHint();
        return false;
    }

    /**
     * Reports the screen-absolute X of the press rather than a view-relative one. The hint is not
     * restored here, so the pressed look stays until a later gesture callback or the listener
     * changes it.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        if (touchListener != null) {
            touchListener.onLongPressAt(e.getRawX());
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        restoreHint();
        return false;
    }

    /**
     * The listener sees every event, including the up and cancel events, before gesture detection
     * runs. The view consumes the event only when the detector does.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouchEvent(v, event);
        }
        return gestureDetector.onTouchEvent(event);
    }

    public void setOnFlipTouchEvent(FlipTouchListener listener) {
        this.touchListener = listener;
    }

    public interface FlipTouchListener {
        void onTouchEvent(View v, MotionEvent event);
        void onLongPressAt(float x);
    }

}
