/*
 * Holds a single process-wide instance with three DownloadSchedulers, one each for video, client
 * update and flow downloads. init creates it once, and loadAllTasks fills the schedulers from
 * stored rows. release pauses every active download before dropping the instance, after which
 * getInstance returns null until init runs again.
 */
package com.welreza.huahuo.downloader.core;

import android.util.Log;

import com.welreza.huahuo.downloader.a.DownloadTaskDao;

import java.util.ArrayList;

public class DownloadManager {
    private static final String TAG = "a";
    private static DownloadManager instance;
    private DownloadScheduler videoTasks = new DownloadScheduler();
    private DownloadScheduler clientUpdateTasks = new DownloadScheduler();
    private DownloadScheduler flowTasks = new DownloadScheduler();
    /**
     * Private, so the only instance comes from init.
     */
    private DownloadManager() {

    }

    public static void init() {
        if (instance == null) {
            instance = new DownloadManager();

        }

    }

    public static DownloadManager getInstance() {
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.stopAllTasks();
        }
        instance = null;
    }

    /**
     * 加载db中的下载任务到下载任务集管理
     *
     * @param scheduler 需要恢复的任务
     * @param query     查询的条件
     * @param args      查询的参数
     */
    private void loadTasks(DownloadScheduler scheduler, String query,
                           String[] args) {
        // Rows are appended to the scheduler's live lists without clearing them first, so each
        // call adds them again. Finished rows get state 4 and go to the finished list; all others
        // wait in the downloading list without being started.
        final ArrayList<DownloadTask> tasks = DownloadTaskDao.getInstance().queryTasks(query, args);
        final ArrayList<DownloadTask> finishs = scheduler.getFinishedTasks();
        final ArrayList<DownloadTask> all = scheduler.getDownloadingTasks();
        final int size = tasks.size();
        for (int i = 0; i < size; i++) {
            final DownloadTask task = tasks.get(i);
            Log.i(TAG, "isFinished " + task.isFinished());
            if (task.isFinished()) {
                task.setState(4);
                finishs.add(task);
            } else {
                all.add(task);
            }
        }
    }

    /**
     * 载入所有的任务
     */
    public void loadAllTasks() {
        // These type strings match the values DownloadService stores with setType.
        loadTasks(videoTasks, "type=?", new String[]{"video"});
        loadTasks(clientUpdateTasks, "type=?", new String[]{"clientupdate"});
        loadTasks(flowTasks, "type=?", new String[]{"flow"});

    }

    /**
     * 停止任务
     */
    public void stopAllTasks() {

        // pauseTask changes state but leaves the task in the list, so pausing while iterating does
        // not change the list.
        for (DownloadTask task : videoTasks.getDownloadingTasks()) {
            videoTasks.pauseTask(task);
        }
        for (DownloadTask task : clientUpdateTasks.getDownloadingTasks()) {
            clientUpdateTasks.pauseTask(task);
        }
        for (DownloadTask task : flowTasks.getDownloadingTasks()) {
            flowTasks.pauseTask(task);
        }

    }

    public DownloadScheduler getVideoTasks() {
        return videoTasks;
    }
    public DownloadScheduler getClientUpdateTasks() {
        return clientUpdateTasks;
    }
    public DownloadScheduler getFlowTasks() {
        return flowTasks;
    }

}
