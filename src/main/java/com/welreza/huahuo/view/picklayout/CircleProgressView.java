/*
 * Draws a round progress indicator centred in the view: a filled disc, a stroked ring on the same
 * circle, and an arc over the ring that sweeps clockwise from the top in proportion to progress.
 * The radius and stroke width start from density-scaled defaults. onMeasure can shrink the radius
 * to fit an exact height. setProgress and setStrokeWidth store their value and request a redraw,
 * and onDraw reads that state.
 */
package com.welreza.huahuo.view.picklayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welreza.huahuo.utils.DensityUtils;

public class CircleProgressView extends View {

    private Paint fillPaint;
    private Paint knobPaint;
    private Paint ringPaint;
    private Paint progressPaint;
    /**
     * Replaced in initPaints by a 4dp pixel value; it sets the ring and arc width and pads the
     * wrap-content size on each side.
     */
    private int strokeWidth = 4;
    private Context context;
    /**
     * Starts at 16dp in pixels; onMeasure overwrites it when the height is exact, and later
     * wrap-content measures then use the new value.
     */
    private int radius;

    public CircleProgressView(Context context) {
        super(context);
        initPaints(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        this.context = context;

        radius = DensityUtils.dp2px(this.context, 16f);
        strokeWidth = DensityUtils.dp2px(this.context, 4f);

        fillPaint = new Paint();
        fillPaint.setColor(Color.parseColor("#FFD938"));
        fillPaint.setAntiAlias(true);

        ringPaint = new Paint();
        ringPaint.setColor(Color.parseColor("#BF941D"));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(Color.parseColor("#FFEA91"));
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setAntiAlias(true);



        knobPaint = new Paint();
        knobPaint.setStrokeWidth(DensityUtils.dp2px(this.context, 3f));
        knobPaint.setStrokeCap(Paint.Cap.ROUND);
        knobPaint.setColor(Color.parseColor("#6B5016"));
        knobPaint.setAntiAlias(true);
    }

    /**
     * Fraction of a full turn, so 1.0 draws a complete circle; volatile so a value set off the UI
     * thread is seen by onDraw.
     */
    private volatile float progress = 0.0f;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, radius, fillPaint);
        canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, radius, ringPaint);
        // Uses the same centre and radius as the circles, so the arc lies exactly over the ring.
        RectF oval = new RectF(getWidth() / 2 - radius, getHeight() / 2 - radius, getWidth() / 2 + radius, getHeight() / 2 + radius);
        // Starts at -90 degrees (twelve o'clock); for example progress 0.25 sweeps 90 degrees and
        // ends at three o'clock.
        canvas.drawArc(oval, -90, 360 * progress, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wm = MeasureSpec.getSize(widthMeasureSpec);
        // Outside EXACTLY mode the size is the diameter plus one stroke on each side; at density 2
        // that is 2 * (32 + 8) = 80 px.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            wm = 2 * (radius + strokeWidth);
        }
        int hm = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        if (modeHeight != MeasureSpec.EXACTLY) {
            hm = 2 * (radius + strokeWidth);
        }

        // Only an exact height triggers a refit, leaving 4dp of margin; for example 200 x 120 px
        // at density 2 gives 120 / 2 - 8 = 52 px.
        if (modeHeight == MeasureSpec.EXACTLY) {
            radius = Math.min(wm, hm) / 2 - DensityUtils.dp2px(context, 4f);
        }

        setMeasuredDimension(wm, hm);
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        ringPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        knobPaint.setStrokeWidth(strokeWidth);
        postInvalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }
}
