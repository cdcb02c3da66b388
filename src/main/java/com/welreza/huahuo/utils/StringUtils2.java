package com.welreza.huahuo.utils;

import android.graphics.Paint;
import android.text.TextPaint;

/**
 * 文字测量与截断
 */
public class StringUtils2 {

    public static float getTextWidth(TextPaint paint, String text) {
        return paint.measureText(text);
    }

    public static float getTextHeight(TextPaint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    // 超过 maxLength 个字时截断并加省略号
    public static String truncate(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + "...";
    }
}
