/*
 * Turns a millisecond timestamp into a Chinese label, testing the most recent bucket first: under
 * a minute, under an hour, same calendar day, previous day, same year, else the full date.
 */
package com.welreza.huahuo.utils;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeFormatter {
    private static SimpleDateFormat todayFormat = new SimpleDateFormat("今天 HH:mm");
    private static SimpleDateFormat yesterdayFormat = new SimpleDateFormat("昨天 HH:mm");
    private static SimpleDateFormat thisYearFormat = new SimpleDateFormat("M月d日 HH:mm");
    private static SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy年M月d日 HH:mm");

    public static String formatTime(long time) {
        long now = System.currentTimeMillis();

        Calendar messageCalendar = Calendar.getInstance();
        messageCalendar.setTimeInMillis(time);
        int messageMonth = messageCalendar.get(Calendar.MONTH);
        int messageDay = messageCalendar.get(Calendar.DAY_OF_MONTH);

        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(now);

        // day-of-month comparisons below are only meaningful within the same month
        boolean sameMonth = messageCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && messageMonth == nowCalendar.get(Calendar.MONTH);

        // A future time gives a negative duration and so falls into the first branch, returning
        // the just-now label.
        long duration = now - time;

        if (duration < DateUtils.MINUTE_IN_MILLIS) {
            return "刚刚";
        } else if (duration < DateUtils.HOUR_IN_MILLIS) {
            // Integer division floors, so 119000 ms reads as 1 minute.
            long minite = duration / DateUtils.MINUTE_IN_MILLIS;
            return minite + "分钟前";
        } else if (sameMonth && messageCalendar.get(Calendar.DAY_OF_MONTH) == nowCalendar.get(Calendar.DAY_OF_MONTH)) {
            return todayFormat.format(messageCalendar.getTime());
        } else if (sameMonth && nowCalendar.get(Calendar.DAY_OF_MONTH) - messageCalendar.get(Calendar.DAY_OF_MONTH) == 1){
            return yesterdayFormat.format(messageCalendar.getTime());
        } else if (nowCalendar.get(Calendar.YEAR) == messageCalendar.get(Calendar.YEAR)) {
            return thisYearFormat.format(messageCalendar.getTime());
        } else {
            return fullFormat.format(messageCalendar.getTime());
        }
    }
}
