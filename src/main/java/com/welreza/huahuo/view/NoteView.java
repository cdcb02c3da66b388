/*
 * Draws a heart and two note bitmaps, each rising along its own quadratic curve from the bottom
 * edge to the top edge and fading out as it goes. onMeasure records the size and calls
 * setupAnimations, which builds the three paths, PathMeasures and endlessly repeating animators
 * once. Each animator writes a 0–1 fraction into its field and invalidates, and onDraw turns each
 * fraction into a point on its path and an alpha. Nothing moves until startAnimations is called,
 * directly or via setAutoStart(true) on a measure pass after the first. Detaching cancels the
 * animators and remembers whether to restart them on the next attach.
 */
package com.welreza.huahuo.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.welreza.huahuo.R;
import com.welreza.huahuo.utils.DensityUtils;

public class NoteView extends View {

    private Bitmap note1Bitmap, note2Bitmap, heartBitmap;
    private Paint heartPaint = new Paint(), note1Paint = new Paint(), note2Paint = new Paint();
    private Path heartPath = new Path(), note1Path = new Path(), note2Path = new Path();
    private PathMeasure heartMeasure, note1Measure, note2Measure;
    private float heartPathLength, note1PathLength, note2PathLength;
    private float[] heartPos = new float[2], note1Pos = new float[2], note2Pos = new float[2];
    private float heartFraction, note1Fraction, note2Fraction;
    private ValueAnimator heartAnimator, note1Animator, note2Animator;
    private int viewWidth, viewHeight;
    /**
     * initialized makes setupAnimations build the paths only once, so later size changes keep the
     * curves of the first measured size. resumeOnAttach carries the running state from detach to
     * the next attach.
     */
    private boolean initialized, autoStart, resumeOnAttach;

    public NoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmaps();
    }

    public NoteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadBitmaps();
    }

    private void loadBitmaps() {
        note1Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.note1);
        note2Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.note2);
        heartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.heart);
    }

    /**
     * Runs on every onMeasure. The paths are only appended to, never reset, so building them twice
     * would add a second curve to each; the initialized guard prevents that.
     */
    private void setupAnimations() {
        if (initialized) {
            if (autoStart) startAnimations();
            return;
        }

        // 心动画
        heartPath.moveTo(viewWidth / 2 - heartBitmap.getWidth(), viewHeight);
        // The heart starts one bitmap width left of centre on the bottom edge, bends toward (0,
        // h/2) and ends at a quarter of the width on the top edge. In a 120x128 view with a 20px
        // heart it goes from (40,128) via (0,64) to (30,0).
        heartPath.quadTo(0, viewHeight / 2, viewWidth / 4, 0);
        heartMeasure = new PathMeasure(heartPath, false);
        heartPathLength = heartMeasure.getLength();
        // Animates from 0 to 1 and restarts forever. Because the three durations differ (3000,
        // 2000, 2500 ms), the three items loop out of step.
        heartAnimator = ValueAnimator.ofFloat(0, 1);
        heartAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        heartAnimator.addUpdateListener((ValueAnimator animation) -> {
            heartFraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        heartAnimator.setRepeatMode(ValueAnimator.RESTART);
        heartAnimator.setRepeatCount(ValueAnimator.INFINITE);
        heartAnimator.setDuration(3000);
        // 音符1 动画
        note1Path.moveTo(viewWidth / 2 - note1Bitmap.getWidth(), viewHeight);
        // Note 1 starts one bitmap width left of centre, bends through the centre point and ends
        // at three quarters of the width on top.
        note1Path.quadTo(viewWidth / 2, viewHeight / 2, viewWidth * 3 / 4, 0);
        note1Measure = new PathMeasure(note1Path, false);
        note1PathLength = note1Measure.getLength();
        note1Animator = ValueAnimator.ofFloat(0, 1);
        note1Animator.setInterpolator(new AccelerateDecelerateInterpolator());
        note1Animator.addUpdateListener((ValueAnimator animation) -> {
            note1Fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        note1Animator.setRepeatMode(ValueAnimator.RESTART);
        note1Animator.setRepeatCount(ValueAnimator.INFINITE);
        note1Animator.setDuration(2000);
        // 音符2 动画
        note2Path.moveTo(viewWidth / 2 + note2Bitmap.getWidth(), viewHeight);
        // Note 2 starts one bitmap width right of centre, bends through the right three-quarter
        // point and ends one bitmap width left of centre on top.
        note2Path.quadTo(viewWidth * 3 / 4, viewHeight / 2, viewWidth / 2 - note2Bitmap.getWidth(), 0);
        note2Measure = new PathMeasure(note2Path, false);
        note2PathLength = note2Measure.getLength();
        note2Animator = ValueAnimator.ofFloat(0, 1);
        note2Animator.setInterpolator(new AccelerateDecelerateInterpolator());
        note2Animator.addUpdateListener((ValueAnimator animation) -> {
            note2Fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        note2Animator.setRepeatMode(ValueAnimator.RESTART);
        note2Animator.setRepeatCount(ValueAnimator.INFINITE);
        note2Animator.setDuration(2500);

        initialized = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制心
        heartMeasure.getPosTan(heartPathLength * heartFraction, heartPos, null);
        heartPaint.setAlpha((int) ((1 - heartFraction) * 255));
        canvas.drawBitmap(heartBitmap, heartPos[0], heartPos[1], heartPaint);
        // 绘制音符1
        note1Measure.getPosTan(note1PathLength * note1Fraction, note1Pos, null);
        note1Paint.setAlpha((int) ((1 - note1Fraction) * 255));
        canvas.drawBitmap(note1Bitmap, note1Pos[0], note1Pos[1], note1Paint);
        // 绘制音符2
        note2Measure.getPosTan(note2PathLength * note2Fraction, note2Pos, null);
        note2Paint.setAlpha((int) ((1 - note2Fraction) * 255));
        canvas.drawBitmap(note2Bitmap, note2Pos[0], note2Pos[1], note2Paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any mode other than EXACTLY, whether AT_MOST or UNSPECIFIED, falls back to 120dp by
        // 128dp without checking an AT_MOST limit.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            w = DensityUtils.dp2px(getContext(), 120);
        }

        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            h = DensityUtils.dp2px(getContext(), 128);
        }

        viewWidth = w;
        viewHeight = h;
        setMeasuredDimension(w, h);
        setupAnimations();
    }

    public void startAnimations() {
        heartAnimator.start();
        note1Animator.start();
        note2Animator.start();
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            startAnimations();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (heartAnimator != null) {
            // Only the heart animator's state is read, as startAnimations starts all three
            // together. The null check skips views detached before their first measure.
            resumeOnAttach = heartAnimator.isStarted();
            heartAnimator.cancel();
            note1Animator.cancel();
            note2Animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
