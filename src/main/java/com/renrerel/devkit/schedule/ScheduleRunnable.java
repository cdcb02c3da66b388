/*
 * A unit of work in a schedule: run() calls the subclass's scheduleRun and then reports success or
 * failure to each registered CompletedListener. ScheduleTask links instances into a tree through
 * mNext and mFollow, registers itself as a listener and sets the task host before handing each one
 * to the executor. onDestroy clears the listeners and sets isDestroy, which the owning task checks
 * to decide when all of its work is done.
 */
package com.renrerel.devkit.schedule;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 调用顺序 Runnable>Task
 * 当前在这里准备执行 直行任务 并行任务
 * 执行后做 Runnable 后续操作
 * try cache 异常 notifyFail
 */
public abstract class ScheduleRunnable implements Runnable{

    public static final String TAG = ScheduleRunnable.class.getSimpleName();

    /**
     * 下一个子任务
     */
    List<ScheduleRunnable> mNext = new ArrayList<>();

    /**
     * 父任务
     */
    ScheduleRunnable mFollow;

    /**
     * 采用 并行
     */
    boolean isWith;
    /**
     * 任务完成接口
     */
    private List<CompletedListener> mListeners = new ArrayList<>();

    ScheduleTask mTaskHost;

    @Override
    public void run() {
        try{
            scheduleRun();
            // notifyCompleted sits inside the try, so an exception thrown by a listener is also
            // logged and reported through notifyFail.
            notifyCompleted();
        } catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
            notifyFail();
        }
    }

    public abstract void cancel();


    public void setCompletedListener(CompletedListener listener){
        mListeners.add(listener);
    }

    protected abstract void scheduleRun() throws Exception;

    protected void notifyCompleted(){
        for(int i = 0; i < mListeners.size(); i ++) {
            mListeners.get(i).taskCompleted(this);
        }
    }

    protected void notifyFail() {
        for(int i = 0; i < mListeners.size(); i ++) {
            mListeners.get(i).onFail(this);
        }
    }

    protected boolean isDestroy;
    protected void onDestroy(){
        mListeners.clear();
        // 数据清空
        isDestroy = true;
    }

    public Object getHost(){
        return mTaskHost != null && mTaskHost.getHost() != null ? mTaskHost.getHost() : null;
    }

    public ScheduleTask getTaskHost() {
        return mTaskHost;
    }

    public void setTaskHost(ScheduleTask taskHost) {
        // Only the first host is kept; later calls leave it unchanged.
        if(mTaskHost == null) mTaskHost = taskHost;
    }
}
