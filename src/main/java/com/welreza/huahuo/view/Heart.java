/*
 * Draws a heart outline and fills the part of it below a progress line, so the fill rises from the
 * bottom as progress goes from 0 to 1. onSizeChanged rebuilds the path to fit the view. onDraw
 * scales the whole canvas around the centre by the current beat factor. start() runs a looping
 * animator that moves that factor between 1 and 0.85 and redraws on each frame; detaching the view
 * cancels it.
 */
package com.welreza.huahuo.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 心形进度：轮廓内按进度从下往上填充；start()后心形持续跳动。
 */
public class Heart extends View {
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float progress;
    /**
     * Beat factor written by the animator and read in onDraw; it stays 1 until start() is called.
     */
    private float scale = 1f;
    private ValueAnimator beat;

    public Heart(Context context) {
        this(context, null);
    }

    public Heart(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        // 1.5dp in pixels; e.g. density 2 gives a 3px stroke.
        outlinePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
        outlinePaint.setColor(Color.parseColor("#FF5E8B"));
        fillPaint.setColor(Color.parseColor("#FF5E8B"));
    }

    /**
     * @param progress 0 to 1; values outside are clamped
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public void start() {
        // Without this guard, a second call while beating would stack another animator on the same
        // scale field.
        if (beat != null && beat.isRunning()) {
            return;
        }
        beat = ValueAnimator.ofFloat(1f, 0.85f, 1f);
        beat.setDuration(800);
        beat.setRepeatCount(ValueAnimator.INFINITE);
        beat.addUpdateListener(animation -> {
            scale = (float) animation.getAnimatedValue();
            invalidate();
        });
        beat.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling leaves beat set but not running, so a later start() builds a fresh animator.
        if (beat != null) {
            beat.cancel();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The path is inset by the stroke width on every side so the stroke is not cut off at the
        // view edges.
        float inset = outlinePaint.getStrokeWidth();
        float width = w - inset * 2, height = h - inset * 2;
        path.reset();
        path.moveTo(w / 2f, inset + height);
        // Left lobe: it runs from the bottom tip to the notch at 25% of the height, with control
        // points 10% beyond the left edge and 15% above the top. The next curve mirrors it on the
        // right.
        path.cubicTo(inset - width * 0.1f, inset + height * 0.55f, inset + width * 0.1f, inset - height * 0.15f,
                w / 2f, inset + height * 0.25f);
        path.cubicTo(inset + width * 0.9f, inset - height * 0.15f, inset + width * 1.1f, inset + height * 0.55f,
                w / 2f, inset + height);
        path.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        canvas.save();
        // Clips to the bottom part of the view; e.g. height 100 and progress 0.3 keep y 70..100.
        canvas.clipRect(0, getHeight() * (1f - progress), getWidth(), getHeight());
        canvas.drawPath(path, fillPaint);
        // Restoring drops the clip but keeps the scale, so the outline is drawn whole at the same
        // size.
        canvas.restore();
        canvas.drawPath(path, outlinePaint);
        canvas.restore();
    }
}
