/*
 * Applies one text size and one color to the spanned text. As a MetricAffectingSpan, the size also
 * feeds line measurement, while the color is set only when drawing.
 */
package com.welreza.huahuo.function.chatroom.match.span;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TextSizeColorSpan extends MetricAffectingSpan {

    private float textSize;
    private int color;

    public TextSizeColorSpan(float textSize, int color) {
        this.textSize = textSize;
        this.color = color;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTextSize(textSize);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTextSize(textSize);
        paint.setColor(color);
    }
}
