/*
 * Small display and formatting helpers. dp conversion and truncation are passed on to DensityUtils
 * and StringUtils, and the status-bar height is read from the system dimen resource. The other
 * methods map gender codes to drawables, check for a GIF header, shorten large counts and strip
 * topic markers.
 */
package com.welreza.huahuo.utils;

import android.app.Activity;
import android.content.Context;

import com.welreza.huahuo.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片及显示相关的小工具
 */
public class ImageUtils {

    public static int dpToPx(int dp) {
        return DensityUtils.dpToPx(dp);
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, and the height is then 0.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    // 文件头为 "GIF" 即为 gif 图片
    public static boolean isGif(InputStream input) {
        byte[] head = new byte[3];
        try {
            // Consumes up to three bytes of the stream, so the caller must reset or reopen it
            // before decoding. A stream shorter than three bytes gives false.
            return input.read(head) == 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F';
        } catch (IOException e) {
            return false;
        }
    }

    // 性别 1 男 2 女
    public static int getAvatarIcon(int gender) {
        // Any gender other than 1 or 2 yields 0, meaning no resource.
        return gender == 1 ? R.drawable.ic_male1 : gender == 2 ? R.drawable.ic_female1 : 0;
    }

    public static int getBgDrawable(int gender) {
        return gender == 1 ? R.drawable.bg_male_shape : gender == 2 ? R.drawable.bg_female_shape : 0;
    }

    // 一万及以上显示为 "xw+"
    public static String formatCount(long count) {
        // Integer division drops the remainder: 15800 gives "1w+" and 9999 stays "9999".
        return count >= 10000 ? (count / 10000) + "w+" : String.valueOf(count);
    }

    // 取出 #话题# 中的话题名，不是话题格式时原样返回
    public static String extractHashTagRid(Context context, String text) {
        // The pattern comes from the hash_tag_match string resource and is compiled on every call.
        // matches() requires the whole text to fit, and capture group 1 is returned.
        Matcher matcher = Pattern.compile(context.getString(R.string.hash_tag_match)).matcher(text);
        return matcher.matches() ? matcher.group(1) : text;
    }

    public static String formatTopicName(Context context, String topicName) {
        return extractHashTagRid(context, topicName);
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static String truncate(String text, int maxLength) {
        return StringUtils.truncate(text, maxLength);
    }
}
