/*
 * Same lifecycle binding as the activity task, but for a support Fragment. The task observes the
 * fragment from construction. At ON_DESTROY it stops observing, clears the fragment and calls
 * cancel(), after which dispatch reports false and getHost gives null.
 */
package com.renrerel.devkit.schedule.task;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.support.v4.app.Fragment;

import com.renrerel.devkit.schedule.ScheduleTask;
import com.renrerel.devkit.schedule.Task;
import com.renrerel.devkit.schedule.TaskListener;

/**
 * 绑定 Fragment 生命周期的任务：页面销毁时取消任务，之后不再回调宿主
 */
public class FragmentTask extends ScheduleTask implements GenericLifecycleObserver {

    /**
     * volatile so the null set on destroy is seen by threads calling dispatch or getHost.
     */
    private volatile Fragment mFragment;

    public FragmentTask(Task task, Object host, TaskListener listener) {
        super(task, host, listener);
        // A host that is not a Fragment fails here with ClassCastException.
        mFragment = (Fragment) host;
        mFragment.getLifecycle().addObserver(this);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
            mFragment = null;
            cancel();
        }
    }

    @Override
    public boolean dispatch() {
        return mFragment != null;
    }

    @Override
    protected Object getHost() {
        return mFragment;
    }
}
