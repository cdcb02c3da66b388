/*
 * String helpers: joining and splitting through TextUtils, measuring text with a TextPaint, and
 * truncating with an ellipsis.
 */
package com.welreza.huahuo.utils;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 字符串拼接与拆分
 */
public class StringUtils {

    public static String join(List<String> list, String separator) {
        return TextUtils.join(separator, list);
    }

    public static List<String> split(String text, String separator) {
        if (TextUtils.isEmpty(text)) {
            // Null or empty text gives an empty list rather than a list with one empty element.
            return new ArrayList<>();
        }
        // TextUtils.split treats the separator as a regular expression. Copying into an ArrayList
        // makes the result modifiable.
        return new ArrayList<>(Arrays.asList(TextUtils.split(text, separator)));
    }

    // 文字测量与截断
    public static float getTextWidth(TextPaint paint, String text) {
        return paint.measureText(text);
    }

    public static float getTextHeight(TextPaint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so descent - ascent is the full line height.
        return fm.descent - fm.ascent;
    }

    // 超过 maxLength 个字时截断并加省略号
    public static String truncate(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        // Example: "abcdef" with maxLength 4 gives "abcd...", which is three characters longer
        // than maxLength.
        return text.substring(0, maxLength) + "...";
    }
}
