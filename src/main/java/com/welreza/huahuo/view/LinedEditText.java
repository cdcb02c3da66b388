/*
 * Rules dashed lines under the text before the normal EditText drawing, so the text lies on top of
 * them. The number of rules is the larger of the text's line count and the number of line heights
 * that fit in the padded height. An empty box is therefore ruled to the bottom, and longer text
 * keeps a rule under every line.
 */
package com.welreza.huahuo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 信纸样式的输入框：每行文字下面画一条虚线，空白处也按行高画满。
 * 虚线需要软件绘制（setLayerType(LAYER_TYPE_SOFTWARE)）。
 */
public class LinedEditText extends AppCompatEditText {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinedEditText(Context context) {
        this(context, null);
    }

    public LinedEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public LinedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(density);
        linePaint.setColor(Color.parseColor("#e5e5e5"));
        // Dashes are 4dp long with 3dp gaps, drawn with a 1dp stroke.
        linePaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 3 * density}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int lineHeight = getLineHeight();
        // E.g. padded height 360 and line height 40 give 9 rules; text with 12 lines gives 12.
        int lines = Math.max(getLineCount(), (getHeight() - getPaddingTop() - getPaddingBottom()) / lineHeight);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int baseline = getLineBounds(0, null);
        for (int i = 0; i < lines; i++) {
            // Rules are spaced by the line height from the first baseline and lowered by the font
            // descent plus the stroke width, so they stay clear of descenders.
            float y = baseline + i * lineHeight + getPaint().descent() + linePaint.getStrokeWidth();
            canvas.drawLine(left, y, right, y, linePaint);
        }
        super.onDraw(canvas);
    }
}
