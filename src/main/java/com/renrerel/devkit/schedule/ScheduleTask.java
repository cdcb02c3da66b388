/*
 * Holds one batch of ScheduleRunnables and runs them as a dependency tree. with and after append
 * to a list and link each new runnable to earlier ones through mFollow and mNext; execute hands
 * the task to the Task singleton's executor, and run starts only the root runnables. Each finished
 * runnable reports back through taskCompleted or onFail, which start its children, destroy it and,
 * once every runnable in the list is destroyed, destroy the task and notify its TaskListeners. The
 * callbacks and cancel all hold mLock, so these steps never interleave.
 */
package com.renrerel.devkit.schedule;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class ScheduleTask implements CompletedListener, Runnable{

    private Task mSingleton;
    private List<ScheduleRunnable> mConcurrentTask;
    private List<TaskListener> mTaskListeners;
    private final Object mLock = new Object();

    protected boolean isDestroy = false;
    public ScheduleTask(Task task, Object host, TaskListener listener){
        mSingleton = task;
        mConcurrentTask = new ArrayList<>();
        mTaskListeners = new ArrayList<>();
        mTaskListeners.add(listener);
    }

    /**
     * Links by the last added entry. If that entry came from with and has a parent, the new
     * runnable becomes its sibling; if it came from after, the new runnable becomes its child. If
     * it came from with without a parent, or the list is empty, the new runnable stays a root, so
     * consecutive with calls on an empty task run side by side.
     */
    public ScheduleTask with(ScheduleRunnable runnable){
        if(mConcurrentTask.size() > 0) {
            ScheduleRunnable e = mConcurrentTask.get(mConcurrentTask.size() - 1);
            if(e.isWith && e.mFollow != null) {
                runnable.mFollow = e.mFollow;
                e.mFollow.mNext.add(runnable);
            } else if (!e.isWith){
                runnable.mFollow = e;
                e.mNext.add(runnable);
            }
        }
        runnable.isWith = true;
        mConcurrentTask.add(runnable);
        return this;
    }

    /**
     * 列表根据 add 最后一个元素建立继承关系
     * @param runnable runnable
     * @return this
     */
    public ScheduleTask after(ScheduleRunnable runnable) {
        if(mConcurrentTask.size() > 0) {
            ScheduleRunnable e = mConcurrentTask.get(mConcurrentTask.size() - 1);
            e.mNext.add(runnable);
            runnable.mFollow = e;
        }
        mConcurrentTask.add(runnable);
        return this;
    }

    /**
     * The index is the position in insertion order; an index out of range throws
     * IndexOutOfBoundsException.
     */
    public ScheduleTask after(int index, ScheduleRunnable runnable){
        ScheduleRunnable e = mConcurrentTask.get(index);
        e.mNext.add(runnable);
        runnable.mFollow = e;
        mConcurrentTask.add(runnable);
        return this;
    }

    private CompletedListener mCompletedListener;

    public ScheduleTask setCompletedListener(CompletedListener l) {
        mCompletedListener = l;
        return this;
    }

    public ScheduleTask setTaskListener(TaskListener listener) {
        mTaskListeners.add(listener);
        return this;
    }

    public void execute() {
        mSingleton.taskExecute(this);
    }

    public abstract boolean dispatch();

    public void cancel() {
        synchronized (mLock){
            for(int i = 0; i < mConcurrentTask.size(); i ++) {
                if(!mConcurrentTask.get(i).isDestroy) mConcurrentTask.get(i).cancel();
            }
            onDestroy();
        }
    }

    /**
     * 执行任务
     */
    @Override
    public void run() {
        ScheduleRunnable e;
        for(int i = 0;  i < mConcurrentTask.size(); i ++) {
            e = mConcurrentTask.get(i);
            // Runnables with a parent are started later, by runCurrentNext, when the parent
            // finishes.
            if(e.mFollow == null) {
                e.setCompletedListener(this);
                e.mTaskHost = this;
                mSingleton.runnableExecute(e);
            }
        }
    }

    /**
     * Runnable 完成任务
     * @param e runnable
     */
    @Override
    public void taskCompleted(ScheduleRunnable e) {
        synchronized (mLock){
            if(mCompletedListener != null && dispatch()){
                mCompletedListener.taskCompleted(e);
            }
            // Children are started before e is destroyed. They cannot report back until this block
            // releases mLock, so checkOnlineTask still sees them alive and keeps the task open.
            runCurrentNext(e);
            e.onDestroy();
            checkOnlineTask();
        }

    }

    /**
     * Runnable 失败任务
     * @param e runnable
     */
    @Override
    public void onFail(ScheduleRunnable e) {
        synchronized (mLock){
            if(mCompletedListener != null && dispatch()){
                mCompletedListener.onFail(e);
            }
            runCurrentNext(e);
            e.onDestroy();
            checkOnlineTask();
        }
    }

    private void runCurrentNext(ScheduleRunnable e) {
        List<ScheduleRunnable> list = e.mNext;
        if(list != null && list.size() > 0) {
            for(int i = 0; i < list.size(); i ++) {
                ScheduleRunnable n = list.get(i);
                n.mTaskHost = this;
                n.setCompletedListener(this);
                mSingleton.runnableExecute(n);
            }
        }
    }

    /**
     * 任务存活判断
     */
    private void checkOnlineTask() {
        boolean isCompleted = true;
        for(int i = 0; i < mConcurrentTask.size(); i ++) {
            // An empty list counts as completed.
            isCompleted &= mConcurrentTask.get(i).isDestroy;
        }
        if (isCompleted) {
            onDestroy();
        }
    }

    protected void onDestroy() {
        if(!isDestroy) {
            isDestroy = true;
            ScheduleRunnable e;
            for(int i = 0;  i < mConcurrentTask.size(); i ++) {
                e = mConcurrentTask.get(i);
                if(!e.isDestroy){
                    e.onDestroy();
                }
            }

            // Task.onCompleted calls onDestroy on this task again; the isDestroy check turns that
            // second call into a no-op.
            for(int i = 0; i < mTaskListeners.size(); i ++) {
                mTaskListeners.get(i).onCompleted(this);
            }

            Log.d(Task.TAG, "task destroy");
        }
    }

    protected abstract Object getHost();

}
