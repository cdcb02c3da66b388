/*
 * Process and message helpers. getProcessName and isAppInForeground both scan ActivityManager's
 * running-process list. The first matches the current pid, the second matches the package name and
 * checks its importance. getMessageText reduces a RongIM message to a short summary string.
 */
package com.welreza.huahuo.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * 应用/进程相关工具
 */
public class AppUtils {

    private static List<ActivityManager.RunningAppProcessInfo> getProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null, and both callers check for that before
        // iterating.
        return am.getRunningAppProcesses();
    }

    public static String getProcessName(Context context) {
        List<ActivityManager.RunningAppProcessInfo> processes = getProcesses(context);
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Reached when the list is null or no entry has this pid.
        return null;
    }

    public static boolean isAppInForeground(Context context) {
        List<ActivityManager.RunningAppProcessInfo> processes = getProcesses(context);
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Only the first process whose name equals the package name is examined. Other
                // processes of the app are not considered.
                if (info.processName.equals(context.getPackageName())) {
                    // Only IMPORTANCE_FOREGROUND counts. Visible, service or background importance
                    // all give false.
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // Reached when the list is null or no process has the package name.
        return false;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        return DeviceUtils.getVersionName(context);
    }

    // 通知栏显示的消息摘要
    public static String getMessageText(Message message) {
        // Text messages return their own content, image and voice messages return fixed bracketed
        // labels, and any other content type returns an empty string.
        if (message.getContent() instanceof TextMessage) {
            return ((TextMessage) message.getContent()).getContent();
        } else if (message.getContent() instanceof ImageMessage) {
            return "[图片]";
        } else if (message.getContent() instanceof VoiceMessage) {
            return "[语音]";
        }
        return "";
    }
}
