/*
 * Ties a ScheduleTask to an AppCompatActivity's lifecycle. The constructor casts the host and
 * registers the task as a lifecycle observer. On ON_DESTROY the task unregisters, drops the
 * activity reference and calls cancel(). From then on dispatch returns false and getHost returns
 * null.
 */
package com.renrerel.devkit.schedule.task;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.support.v7.app.AppCompatActivity;

import com.renrerel.devkit.schedule.ScheduleTask;
import com.renrerel.devkit.schedule.Task;
import com.renrerel.devkit.schedule.TaskListener;

/**
 * 绑定 AppCompatActivity 生命周期的任务：页面销毁时取消任务，之后不再回调宿主
 */
public class AppCompatActivityTask extends ScheduleTask implements GenericLifecycleObserver {

    /**
     * volatile so the null written on destroy is visible to any thread that reads it in dispatch
     * or getHost.
     */
    private volatile AppCompatActivity mActivity;

    public AppCompatActivityTask(Task task, Object host, TaskListener listener) {
        super(task, host, listener);
        // The host must be an AppCompatActivity; any other type throws ClassCastException here.
        mActivity = (AppCompatActivity) host;
        mActivity.getLifecycle().addObserver(this);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
            mActivity = null;
            cancel();
        }
    }

    @Override
    public boolean dispatch() {
        return mActivity != null;
    }

    @Override
    protected Object getHost() {
        return mActivity;
    }
}
