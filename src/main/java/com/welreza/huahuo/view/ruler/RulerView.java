/*
 * Draws a vertical ruler of short and long ticks, with labels beside the long ones, and highlights
 * the label matching the current item. RulerData supplies the tick count, the labels and the
 * scroll step. selectPosition drives an animated Scroller that computeScroll applies through
 * scrollTo. onLayout supplies the half-height scroll offset and the top margin that positions the
 * first tick.
 */
package com.welreza.huahuo.view.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

public class RulerView extends View {

    private int tickSpacing;
    private int shortTickLength;
    private int longTickLength;
    private int minorStrokeWidth;
    private int majorStrokeWidth;
    private int strokeInset;
    private int labelOffset;

    private int baseTop;
    private RulerData rulerData;
    private Paint minorTickPaint;
    private Paint majorTickPaint;
    private Paint textPaint;
    private Paint highlightTextPaint;
    private Paint.FontMetrics fontMetrics;
    private Rect tickRect;

    private int labelIndex;

    private Scroller scroller;

    public RulerView(Context context) {
        super(context);
        labelIndex = 0;
        // The value -1 means "not laid out yet"; onLayout replaces it once with the top margin.
        baseTop = -1;
        init(context);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelIndex = 0;
        baseTop = -1;
        init(context);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        labelIndex = 0;
        baseTop = -1;
        init(context);
    }

    private void init(Context context) {
        rulerData = new RulerData();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The copy is made before the size and color are set, so it shares only anti-aliasing and
        // centered alignment.
        highlightTextPaint = new Paint(textPaint);
        textPaint.setTextSize(dpToPx(10));
        textPaint.setColor(Color.parseColor("#4A4A4A"));
        fontMetrics = textPaint.getFontMetrics();
        highlightTextPaint.setColor(Color.parseColor("#000000"));
        highlightTextPaint.setFakeBoldText(true);
        highlightTextPaint.setTextSize(dpToPx(13));

        minorTickPaint = new Paint();
        minorTickPaint.setAntiAlias(true);
        minorTickPaint.setStrokeWidth(minorStrokeWidth);
        minorTickPaint.setStyle(Paint.Style.FILL);
        majorTickPaint = new Paint(minorTickPaint);
        minorTickPaint.setColor(Color.parseColor("#5B4706"));
        majorTickPaint.setColor(Color.parseColor("#5B4706"));
        majorTickPaint.setStrokeWidth(majorStrokeWidth);
        tickRect = new Rect();

        scroller = new Scroller(context, new AccelerateDecelerateInterpolator());

        initDimensions();
    }

    private void initDimensions() {
        minorStrokeWidth = dpToPx(1);
        majorStrokeWidth = dpToPx(2);
        tickSpacing = dpToPx(6);
        shortTickLength = dpToPx(2);
        longTickLength = dpToPx(6);
        strokeInset = dpToPx(0.5f);
        labelOffset = dpToPx(14);
        // The step equals the distance between two major ticks, three gaps plus three strokes. At
        // density 2 this is 3*12 + 3*2 = 42 px.
        rulerData.setStep(tickSpacing * 3 + minorStrokeWidth * 3);
    }

    public void setRange(int begin, int end, int interval) {
        rulerData.setRange(begin, end, interval);
        invalidate();
    }

    public void setCurrentItem(String currentItem) {
        rulerData.updateLabel(currentItem);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rulerData.getTickCount() > 0) {
            drawTicks(canvas);
        }
    }

    private void drawTicks(Canvas canvas) {
        // Reset on every draw so the major ticks take labels from the first one again.
        labelIndex = 0;
        String currentLabel = rulerData.getCurrentLabel();
        for (int i = 0; i < rulerData.getTickCount(); i++) {
            boolean isMajorTick = rulerData.isMajorTick(i);
            // Each tick sits one gap plus one stroke below the previous one. At density 2, tick 3
            // starts at 3*12 + 3*2 + baseTop = 42 + baseTop.
            tickRect.top = i * tickSpacing + i * minorStrokeWidth + baseTop;
            tickRect.left = 0;
            tickRect.bottom = tickRect.top + minorStrokeWidth;
            tickRect.right = tickRect.left + tickLength(isMajorTick);
            if (isMajorTick) {
                String label = rulerData.getLabel(labelIndex);
                labelIndex++;
                // The offset from the tick's center to the text baseline vertically centers the
                // label on the tick.
                float v = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
                float baseline = tickRect.centerY() + v;
                if (label.equals(currentLabel)) {
                    canvas.drawText(label, longTickLength + labelOffset, baseline, highlightTextPaint);
                } else {
                    canvas.drawText(label, longTickLength + labelOffset, baseline, textPaint);
                }
                canvas.drawRect(tickRect, majorTickPaint);
            } else {
                canvas.drawRect(tickRect, minorTickPaint);
            }
            tickRect.setEmpty();
        }
    }

    private int tickLength(boolean isMajor) {
        return isMajor ? longTickLength + strokeInset : shortTickLength + strokeInset;
    }

    public void selectPosition(int selectedPosition) {
        if (selectedPosition == rulerData.getCurrentIndex()) {
            return;
        }
        // Position p highlights label p+1. For example, position 0 highlights "1", the first label
        // when the range starts at 1.
        setCurrentItem(selectedPosition + 1 + "");
        invalidate();

        // The first selection scrolls by half the view height. That offset is 0 until the first
        // layout.
        if (rulerData.getCurrentIndex() == -1) {
            scroller.startScroll(0, scroller.getFinalY(), 0, -rulerData.getScrollOffset(), 500);
        } else {
            // computeScrollDelta is positive when moving back, so it is negated. Moving from 2 to
            // 5 at density 2 scrolls the content by +42 px.
            int computeDelta = rulerData.computeScrollDelta(selectedPosition);
            if (computeDelta != 0) {
                scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), 0, -computeDelta, 500);
            }
        }
        rulerData.setCurrentIndex(selectedPosition);
    }

    @Override
    public void computeScroll() {
        // Each frame advances the Scroller, applies its Y and requests another frame until the
        // animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
        super.computeScroll();
    }

    public void reset() {
        // A zero count makes onDraw skip drawing; the labels themselves are kept.
        rulerData.setTickCount(0);
        invalidate();
    }

    private int dpToPx(float dp) {
        // Rounds to the nearest pixel. At density 1.5, 0.5 dp gives 0.75 + 0.5 = 1.25, so 1 px.
        return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // When the height mode is AT_MOST the width is fixed at 54 dp; otherwise the given width
        // is used. The height always takes the spec size.
        int size = mode == MeasureSpec.AT_MOST ? dpToPx(54) : width;
        setMeasuredDimension(size, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Half the laid-out height is the distance of the first animated scroll in selectPosition.
        rulerData.setScrollOffset((bottom - top) / 2);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // baseTop is taken only once, and this cast requires MarginLayoutParams, which
        // ScrollRulerLayout supplies.
        if(baseTop==-1&&marginLayoutParams!=null){
            baseTop=marginLayoutParams.topMargin;
        }
    }

}
