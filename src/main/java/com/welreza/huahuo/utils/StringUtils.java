package com.welreza.huahuo.utils;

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
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(TextUtils.split(text, separator)));
    }
}
