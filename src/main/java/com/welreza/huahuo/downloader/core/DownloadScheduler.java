/*
 * Keeps one category of download tasks in a downloading list and a finished list, starts
 * transfers, and tells registered listeners about changes. addTask starts a thread that prepares
 * the file, fetches the size if needed and hands a FileResponseHandler to the worker. That handler
 * reports back through taskListener, which persists the task, forwards to each TaskStateListener
 * and moves completed tasks to the finished list. A one-second timer runs while any task is in
 * states 0 to 2 and derives each task's speed from its progress.
 */
package com.welreza.huahuo.downloader.core;

import android.util.Log;

import com.welreza.huahuo.R;
import com.welreza.huahuo.downloader.a.DownloadTaskDao;
import com.welreza.huahuo.downloader.b.BytesHttpTask;
import com.welreza.huahuo.downloader.b.ErrorMessages;
import com.welreza.huahuo.downloader.b.HttpRequest;
import com.welreza.huahuo.downloader.b.HttpTask;
import com.welreza.huahuo.downloader.b.NetworkUnavailableException;
import com.welreza.huahuo.utils.ResourceUtils;
import com.welreza.huahuo.utils.file.AvatarCache;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载任务管理器
 */
public class DownloadScheduler {
    private static final String TAG = "d";
    private DownloadWorker worker = new DownloadWorker();
    /**
     * The getter returns this list itself, so callers such as DownloadManager.loadTasks add to it
     * directly.
     */
    protected ArrayList<DownloadTask> downloadingTasks = null;
    protected ArrayList<DownloadTask> finishedTasks = null;
    /**
     * Copy-on-write, so notify loops can run while listeners are added or removed on other
     * threads.
     */
    protected CopyOnWriteArrayList<TaskStateListener> listeners = null;

    public DownloadScheduler() {
        downloadingTasks = new ArrayList<DownloadTask>();
        finishedTasks = new ArrayList<DownloadTask>();
        listeners = new CopyOnWriteArrayList<TaskStateListener>();
    }

    public ArrayList<DownloadTask> getDownloadingTasks() {
        return downloadingTasks;
    }

    public ArrayList<DownloadTask> getFinishedTasks() {
        return finishedTasks;
    }

    /**
     * 添加下载任务到下载管理器
     *
     * @param task 需要添加的任务
     */
    public void addTask(final DownloadTask task) {
        // A finished task is neither restarted nor listed again; listeners only hear about it.
        if (task.isFinished()) {
            notifyTaskStateChanged(task, task.getUuid());
            return;
        }
        boolean alreadyExists = false;
        // Tasks are matched by file name, not by uuid or url.
        for (DownloadTask downloader : downloadingTasks) {
            if (downloader.getFileName().equals(task.getFileName())) {
                alreadyExists = true;
                // Another task object for the same file goes to the tracked one, so one download
                // writes the file.
                if (downloader != task) {
                    // The recursive call finds the tracked object equal to itself and continues
                    // with it, so the new object is dropped.
                    addTask(downloader);
                    return;
                }
                break;
            }
        }
        if (!alreadyExists) {
            downloadingTasks.add(task);
        }
        // Only states outside 0 to 2, such as a new, paused (3) or failed (5) task, start a
        // transfer; a task already connecting or downloading is only reported.
        if (task.getState() != 0
                && task.getState() != 1 && task.getState() != 2) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Set first, so another addTask for the same task sees it as busy.
                    task.setState(0);
                    try {
                        boolean create = AvatarCache.createFileIfAbsent(new File(task.getSaveDir(),
                                task.getFileName()), true);
                        Log.i(TAG, "create file " + create);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The size must be known before FileResponseHandler is built, because its
                    // constructor clamps the resume offset to it. If the fetch fails, the size
                    // stays -1 and the offset becomes 0.
                    int size = task.getFileSize();
                    if (size <= 0) {
                        size = fetchFileSize(task);
                    }
                    Log.i(TAG, "file size: " + size + " byte");

                    final HttpTask rh = new FileResponseHandler(task,
                            taskListener);
                    rh.setLabel(task.getTitle());
                    worker.execute(rh);
                    // Persists the task and informs listeners once the handler has been queued.
                    notifyTaskStateChanged(task, task.getUuid());
                }
            }).start();
            // Runs on the calling thread straight away, so speed sampling may begin before the
            // transfer thread has started.
            startTimer();
        } else {
            Log.i(TAG, "task is connecting or downloading " + task);
            notifyTaskStateChanged(task, task.getUuid());
        }
    }

    /**
     * 暂停任务
     *
     * @param task 需要暂停的任务
     */
    public void pauseTask(final DownloadTask task) {
        Log.i(TAG, "pauseResouseDownload " + task);
        // Cancels the worker job by uuid and sets state 3, which also stops the copy loop in
        // FileResponseHandler.transferData at its next check. The task stays in the downloading
        // list.
        worker.cancel(task.getUuid());
        task.setState(3);
        notifyTaskStateChanged(task, task.getUuid());
    }

    /**
     * 获得资源文件的大小
     *
     * @param task 需要获得大小的任务
     * @return 文件大小，获取失败时为 -1
     */
    private int fetchFileSize(DownloadTask task) {
        Log.i(TAG, "initResourceSize");
        // Any caught exception leaves -1 and does not touch the task's size. A successful connect
        // stores the response's content length, which can itself be -1.
        int size = -1;
        try {
            final HttpRequest req = new HttpRequest(task.getUrl(), task.getUuid());
            req.addHeaders(task.getHeaders());
            final HttpTask connector = new BytesHttpTask(req, null);
            connector.setLabel(ResourceUtils.getString(R.string.str_file_size));
            size = connector.connect().getContentLength();
            task.setFileSize(size);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NetworkUnavailableException e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 根据uuid查询任务
     *
     * @param uuid 要查询的任务的uuid
     * @return 找到的任务，没有时为 null
     */
    public DownloadTask findTask(String uuid) {
        // Searches only the downloading list, so a task already moved to the finished list gives
        // null; a null uuid never matches.
        for (final DownloadTask task : downloadingTasks) {
            if (uuid != null && uuid.equals(task.getUuid())) {
                return task;
            }
        }
        return null;
    }

    /**
     * 通知监听者，任务状态已经改变
     *
     * @param uuid 任务的uuid
     */
    private void notifyTaskStateChanged(DownloadTask task, String uuid) {
        // Stores the task's current fields before telling listeners; callers pass null when there
        // is nothing new to store.
        if (task != null) {
            DownloadTaskDao.getInstance().updateTask(task);
        }
        Log.e("dm", "listener size : " + listeners.size());
        for (final TaskStateListener l : listeners) {
            l.onTaskStateChanged(uuid);
        }
    }

    /**
     * 通知监听者，任务已经完成
     *
     * @param uuid 任务的uuid
     */
    private void notifyTaskCompleted(DownloadTask task, String uuid) {
        if (task != null) {
            DownloadTaskDao.getInstance().updateTask(task);
        }
        Log.e("hhq", "notifytaskcomplete listener size : " + listeners.size());
        for (final TaskStateListener l : listeners) {
            l.onTaskCompleted(uuid);
        }
    }

    /**
     * Receives FileResponseHandler callbacks on the transfer thread, and each callback looks the
     * task up again by uuid.
     */
    private DownloadListener2 taskListener = new DownloadListener2() {
        @Override
        public void onTaskPaused(String uuid) {
            // Also called about once a second while data is copied, so this persists progress
            // during the download.
            DownloadTask t = findTask(uuid);
            notifyTaskStateChanged(t, uuid);
        }

        @Override
        public void onTaskFinished(String uuid) {
            DownloadTask task = findTask(uuid);
            // Only a task whose finished flag is set moves to the finished list and triggers
            // onTaskCompleted; otherwise listeners get a plain state change.
            if (task != null && task.isFinished()) {
                Log.i(TAG, task.getFileName() + " finished");
                synchronized (downloadingTasks) { downloadingTasks.remove(task); }
                finishedTasks.add(task);
                notifyTaskCompleted(task, uuid);
            } else {
                if (task != null) {
                    Log.i(TAG, task.getFileName() + " not finished");
                }
                notifyTaskStateChanged(task, uuid);
            }
        }

        @Override
        public void onTaskFailed(String uuid) {
            DownloadTask task = findTask(uuid);
            if (task != null && task.isFailed()) {
                Log.i(TAG, task.getTitle() + " task failed");
            } else if (task != null) {
                Log.i(TAG, task.getTitle() + " task not failed");
            }
            notifyTaskStateChanged(task, uuid);

        }

        @Override
        public void onStart(String uuid) {
            // There is no task change to store at these points, so only the uuid is passed on.
            notifyTaskStateChanged(null, uuid);
        }

        @Override
        public void onConnected(String uuid) {
            notifyTaskStateChanged(null, uuid);
        }

        @Override
        public void onError(int error, String uuid) {
            Log.i(TAG, "onError uuid :" + uuid);
            DownloadTask t = findTask(uuid);
            if (t != null) {
                // The error code is turned into the text that ClientUpdateService shows for state
                // 5.
                t.setErrorMessage(ErrorMessages.getMessage(error));
            }
            notifyTaskStateChanged(t, uuid);
        }


    };

    private boolean timerRunning;
    private Timer timer = null;

    /**
     * 启动timer
     */
    private synchronized void startTimer() {
        Log.i(TAG, "startTimer --- start");
        // A second start while the timer is running is ignored, so many addTask calls share one
        // timer.
        if (timerRunning) {
            return;
        }

        final TimerTask tt = new TimerTask() {

            @Override
            public void run() {
                // The timer stops itself once no task is active, and the next addTask starts it
                // again.
                if (!updateProgress(1)) {
                    stopTimer();
                }
            }
        };

        timer = new Timer("FileDownloadTimer");
        // Ticks every 1000 ms starting now, matching the interval of 1 second passed to
        // updateProgress.
        timer.scheduleAtFixedRate(tt, 0, 1000);
        timerRunning = true;
        Log.i(TAG, "startTimer --- end");
    }

    /**
     * 停止timer
     */
    private synchronized void stopTimer() {
        Log.i(TAG, "stopTimer --- start");
        if (!timerRunning) {
            return;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        timerRunning = false;
        Log.i(TAG, "stopTimer --- end");
    }

    /**
     * 更新所有的进度
     *
     * @param interval 距上次更新的秒数
     * @return 是否还有正在进行的任务
     */
    private synchronized boolean updateProgress(final int interval) {

        boolean running = false;
        for (final DownloadTask task : downloadingTasks) {
            if (task.getState() >= 0 && task.getState() <= 2) {
                final int progress = task.getProgress();
                // Bytes gained since the last tick, in kilobytes per second: going from 1048576 to
                // 2097152 in one tick gives 1024, which formatSize shows as "1.0M".
                final int speed = (progress - task.getLastProgress()) / 1024 / interval;
                task.setLastProgress(progress);
                task.setSpeed(speed);
                running = true;
            } else {
                task.setSpeed(0);
                // Inactive tasks report speed 0 and keep lastProgress equal to progress while the
                // timer runs.
                task.setLastProgress(task.getProgress());
            }
        }
        return running;
    }

    /**
     * 添加监听者
     *
     * @param l 监听者
     */
    public void addListener(TaskStateListener l) {
        Log.e("hhq", "======" + listeners.contains(l) + "=======");
        // An object already registered is not added again, so each listener is called once per
        // event.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /**
     * 移除监听者
     *
     * @param l 监听者
     */
    public void removeListener(TaskStateListener l) {
        listeners.remove(l);
    }

}
