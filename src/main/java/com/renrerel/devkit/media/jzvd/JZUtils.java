/*
 * Static helpers that format play times as clock text and walk a context's wrapper chain to the
 * Activity behind it. They also keep play positions per url in one private SharedPreferences file;
 * saveProgress and getSavedProgress both use String.valueOf(url) as the key.
 */
package com.renrerel.devkit.media.jzvd;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.Locale;

/**
 * Time text, the activity behind a context, and play positions kept per url.
 */
public class JZUtils {
    private static final String PROGRESS_PREFS = "JZVD_PROGRESS";

    /**
     * Milliseconds as "mm:ss", or "hh:mm:ss" from one hour on; a negative time gives "00:00".
     */
    public static String stringForTime(long timeMs) {
        // Zero gives "00:00" as well as negative times.
        if (timeMs <= 0) {
            return "00:00";
        }
        // Example: 3725000 ms is 3725 s, which gives 1 hour, 2 minutes and 5 seconds, so the
        // result is "01:02:05".
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static Activity scanForActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            // Unwraps one ContextWrapper layer per call until it reaches an Activity or a context
            // that is not a wrapper; the latter returns null.
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static void saveProgress(Context context, Object url, long progress) {
        context.getSharedPreferences(PROGRESS_PREFS, Context.MODE_PRIVATE).edit()
                .putLong(String.valueOf(url), progress).apply();
    }

    public static long getSavedProgress(Context context, Object url) {
        // A url never saved reads as 0.
        return context.getSharedPreferences(PROGRESS_PREFS, Context.MODE_PRIVATE)
                .getLong(String.valueOf(url), 0);
    }
}
