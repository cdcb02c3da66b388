// Stands in for the io.rong IM SDK (RongDateUtils): the time label of a conversation row.
package io.rong.imkit.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RongDateUtils {
    /** Today: HH:mm; yesterday: 昨天; this year: M月d日; earlier: yyyy/M/d. */
    public static String getConversationListFormatDate(long time, Context context) {
        Calendar now = Calendar.getInstance();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(time);
        String pattern;
        if (now.get(Calendar.YEAR) != at.get(Calendar.YEAR)) {
            pattern = "yyyy/M/d";
        } else {
            int days = now.get(Calendar.DAY_OF_YEAR) - at.get(Calendar.DAY_OF_YEAR);
            if (days == 1) return "昨天";
            pattern = days == 0 ? "HH:mm" : "M月d日";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
