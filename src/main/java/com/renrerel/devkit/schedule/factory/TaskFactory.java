/*
 * Builds a ScheduleTask for a host by scanning the registered TaskCreate entries and using the
 * first one whose class the host is an instance of. Every task built this way gets the factory's
 * single TaskListener. When nothing matches, a fallback task is returned whose dispatch always
 * returns true and whose host is the object itself.
 */
package com.renrerel.devkit.schedule.factory;

import com.renrerel.devkit.schedule.ScheduleTask;
import com.renrerel.devkit.schedule.Task;
import com.renrerel.devkit.schedule.TaskListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 根据宿主的类型选出登记的 TaskCreate；没有匹配的类型时，任务一直以该对象为宿主
 */
public class TaskFactory {

    /**
     * LinkedHashMap keeps registration order, so when a subclass and its parent are both
     * registered, the one added first wins.
     */
    private final Map<Class, TaskCreate> mCreates = new LinkedHashMap<>();
    private final TaskListener mListener;

    public TaskFactory(TaskListener listener) {
        mListener = listener;
    }

    public void add(Class key, TaskCreate create) {
        mCreates.put(key, create);
    }

    public void remove(Class key) {
        mCreates.remove(key);
    }

    public ScheduleTask create(Object host, Task singleton) {
        for (Map.Entry<Class, TaskCreate> entry : mCreates.entrySet()) {
            if (entry.getKey().isInstance(host)) {
                return entry.getValue().create(host, singleton, mListener);
            }
        }
        return new ScheduleTask(singleton, host, mListener) {
            @Override
            public boolean dispatch() {
                return true;
            }

            @Override
            protected Object getHost() {
                return host;
            }
        };
    }
}
