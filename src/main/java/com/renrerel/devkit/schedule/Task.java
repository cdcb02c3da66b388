/*
 * A process-wide singleton that creates ScheduleTasks through a class-keyed factory, records each
 * one under the object it was created for, and runs both tasks and their runnables on one shared
 * thread pool. When a task reports completion through onCompleted, it is destroyed and removed
 * from its key's list, and the key is dropped once that list is empty.
 */
package com.renrerel.devkit.schedule;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.renrerel.devkit.schedule.factory.TaskCreate;
import com.renrerel.devkit.schedule.factory.TaskFactory;
import com.renrerel.devkit.schedule.task.AppCompatActivityTask;
import com.renrerel.devkit.schedule.task.FragmentTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Task implements TaskListener{

    public static final String TAG = "Task";


    private static final Task ourInstance = new Task();

    private final Map<Object, List<ScheduleTask>> mScheduleMap;

    private TaskFactory mFactory;
    private ExecutorService mExecutorService;
    private Task() {
        mScheduleMap = new HashMap<>();
        // No core threads, no queue capacity and an unbounded maximum mean each submission reuses
        // an idle thread or starts a new one; idle threads end after 60 seconds.
        mExecutorService = new ThreadPoolExecutor(0,
                Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>());
        mFactory = new TaskFactory(this);
        mFactory.add(AppCompatActivity.class, new TaskCreate() {
            @Override
            public ScheduleTask create(Object object, Task singleton, TaskListener listener) {
                return new AppCompatActivityTask(singleton, object, listener);
            }
        });

        mFactory.add(Fragment.class, new TaskCreate() {
            @Override
            public ScheduleTask create(Object object, Task singleton, TaskListener listener) {
                return new FragmentTask(singleton, object, listener);
            }
        });
    }

    public static void taskCreateAdd(Class key, TaskCreate create) {
        ourInstance.mFactory.add(key, create);
    }

    public static void taskCreatRemove(Class key) {
        ourInstance.mFactory.remove(key);
    }


    public static ScheduleTask create(Object key){
        ScheduleTask e = ourInstance.mFactory.create(key, ourInstance);
        // The key object stays strongly referenced by the map until all of its tasks complete.
        synchronized (ourInstance.mScheduleMap) {
            List<ScheduleTask> sl = ourInstance.mScheduleMap.get(key);
            if(sl == null) {
                sl = new ArrayList<>();
                ourInstance.mScheduleMap.put(key, sl);
            }

            sl.add(e);
        }
        return e;
    }

    void taskExecute(ScheduleTask st){
        mExecutorService.execute(st);
    }

    void runnableExecute(Runnable runnable) {
        mExecutorService.execute(runnable);
    }

    @Override
    public void onCompleted(ScheduleTask st) {
        synchronized (mScheduleMap){
            for(Map.Entry<Object, List<ScheduleTask>> i :
                    mScheduleMap.entrySet()) {
                if(!i.getValue().contains(st)) continue;
                // The call does nothing when onCompleted was itself reached from that task's
                // onDestroy, because the task's isDestroy flag is already set.
                st.onDestroy();
                i.getValue().remove(st);
                // The map is changed during iteration, but break follows at once, so the iterator
                // is never advanced after the change.
                if(i.getValue().size() <= 0) mScheduleMap.remove(i.getKey());
                break;
            }
        }

    }


}
