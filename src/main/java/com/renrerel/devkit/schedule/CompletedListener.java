/*
 * Lets a ScheduleRunnable report, passing itself, whether it completed or failed.
 */
package com.renrerel.devkit.schedule;

/**
 * Runnable 完成或失败的回调
 */
public interface CompletedListener {
    void taskCompleted(ScheduleRunnable runnable);

    void onFail(ScheduleRunnable runnable);
}
