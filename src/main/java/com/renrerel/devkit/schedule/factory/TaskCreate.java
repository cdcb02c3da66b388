/*
 * Registered in TaskFactory per host class; builds the ScheduleTask that wraps a Task for a
 * matching host.
 */
package com.renrerel.devkit.schedule.factory;

import com.renrerel.devkit.schedule.ScheduleTask;
import com.renrerel.devkit.schedule.Task;
import com.renrerel.devkit.schedule.TaskListener;

/**
 * 按宿主类型创建 ScheduleTask
 */
public interface TaskCreate {
    ScheduleTask create(Object object, Task singleton, TaskListener listener);
}
