/*
 * Animates two copies of one wide wave bitmap that slide horizontally at different speeds. Each
 * layout pass records the measured width, cancels any running animators and calls init, which
 * decodes the bitmap again, sets scrollRange to the bitmap width minus the view width and starts
 * two endlessly reversing animators. These animators move the two draw offsets within that range.
 * onDraw paints both copies at the top edge, attach restarts animators that were stopped, and
 * detach cancels them.
 */
package com.welreza.huahuo.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welreza.huahuo.R;

/**
 * 水波效果
 */
public class WaveEffectView extends View {

    /**
     * 第一个波位移
     * */
    private int waveOffset;

    /**
     * 第二个波位移
     */
    private int scrollOffset;

    /**
     * 绘制水波
     */
    private Bitmap waveBitmap;
    private Paint paint;

    /**
     * 控件大小
     */
    private int viewWidth;

    /**
     * 水波图片宽度与控件宽度之差
     */
    private int scrollRange;
    private ValueAnimator waveAnimator;
    private ValueAnimator scrollAnimator;

    public WaveEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaveEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        waveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wave);
        paint = new Paint();
        paint.setAntiAlias(true);
        // A 1500-pixel bitmap in a 1000-pixel view gives a range of 500.
        scrollRange = waveBitmap.getWidth() - viewWidth;
        waveOffset = -scrollRange;
        startAnimations();
    }

    private void startAnimations() {
        waveAnimator = ValueAnimator.ofFloat(0, 100);
        waveAnimator.addUpdateListener(animation -> {
            // The fraction 0 to 1 maps waveOffset from -scrollRange to 0, so with a range of 500
            // the first layer slides between x -500 and 0 over 2 seconds and then back.
            float value = (Float) waveAnimator.getAnimatedValue() / 100;
            waveOffset = (int) (value * scrollRange - scrollRange);
            postInvalidate();
        });
        waveAnimator.setDuration(2000);
        waveAnimator.setRepeatMode(ValueAnimator.REVERSE);
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.start();

        scrollAnimator = ValueAnimator.ofFloat(0, 100);
        scrollAnimator.addUpdateListener(animation -> {
            float value = (Float) scrollAnimator.getAnimatedValue() / 100;

            // Drawn at -scrollOffset, this layer moves between 0 and -scrollRange over 3 seconds,
            // so the two durations keep the layers out of step.
            scrollOffset = (int) (value * scrollRange);
            postInvalidate();
            // When the offset lands exactly on the end of the range, it is set back to 0.
            if (scrollOffset == scrollRange) {
                scrollOffset = 0;
            }
        });
        scrollAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scrollAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scrollAnimator.setDuration(3000);
        scrollAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveBitmap != null) {
            canvas.drawBitmap(waveBitmap, waveOffset, 0, paint);
            canvas.drawBitmap(waveBitmap, -scrollOffset, 0, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getMeasuredWidth();
        // Every layout, even an unchanged one, decodes the bitmap again and restarts both
        // animations from their start values.
        cancelAnimations();
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only restarts animators that a detach cancelled; before the first layout there are none,
        // and init starts them.
        if (waveAnimator != null && !waveAnimator.isStarted()) {
            waveAnimator.start();
            scrollAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimations();
        super.onDetachedFromWindow();
    }

    private void cancelAnimations() {
        if (waveAnimator != null) {
            waveAnimator.cancel();
        }
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
    }
}
