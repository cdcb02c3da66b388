/*
 * A single callback that receives the ScheduleTask itself, so the listener can tell which task
 * ended.
 */
package com.renrerel.devkit.schedule;

/**
 * ScheduleTask 结束（销毁）的回调
 */
public interface TaskListener {
    void onCompleted(ScheduleTask task);
}
