/*
 * Draws a ring with a percent label in its centre. setProgress stores a clamped value and calls
 * invalidate. onDraw fits a square into the view and strokes a grey full ring. It then draws a
 * pink arc clockwise from the top, covering progress percent of the circle, and the label text
 * last.
 */
package com.welreza.huahuo.function.message.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度（0~100），中间显示百分比，用于私聊顶部的匹配度。
 */
public class CircleProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths and text size are in dp and are scaled by density. For example, 3 dp
        // becomes 9 px at density 3.
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setColor(Color.parseColor("#eeeeee"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FF5E8B"));
        textPaint.setColor(Color.parseColor("#2d2d2d"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    /**
     * @param progress percent, clamped to 0..100
     */
    public void setProgress(int progress) {
        // For example, -5 stores 0, 130 stores 100, and 42 stays 42.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval's edge. Shrinking by the stroke width keeps the whole
        // ring inside the view.
        float inset = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // For a 200 by 100 view, size is 100, so the square spans x 50 to 150 and y 0 to 100
        // before each side moves in by the inset.
        bounds.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
                (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
        canvas.drawOval(bounds, trackPaint);
        // An angle of -90 is twelve o'clock. At 42 percent the sweep is 360 times 42 over 100,
        // which is 151.2 degrees.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, progressPaint);
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // far enough to centre the glyphs vertically.
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
