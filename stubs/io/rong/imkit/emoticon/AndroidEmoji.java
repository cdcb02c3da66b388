// Stands in for the io.rong IM SDK (AndroidEmoji): the emoji table is empty, so ensure() leaves
// the text as it is. sEmojiMap and EmojiInfo are read by reflection.
package io.rong.imkit.emoticon;

import android.text.Spannable;

import java.util.HashMap;
import java.util.Map;

public class AndroidEmoji {
    private static final Map<Integer, EmojiInfo> sEmojiMap = new HashMap<>();

    private static class EmojiInfo {
        int code;
        int resId;
        int strId;
    }

    public static void ensure(Spannable spannable) {
    }
}
