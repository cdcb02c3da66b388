/*
 * Adapts TaskStateListener for subclasses: each state change is reported as onProgress and each
 * completion as onComplete, with the task's uuid.
 */
package com.welreza.huahuo.downloader.core;

/**
 * 下载进度/完成监听，注册到 DownloadScheduler
 */
public abstract class DownloadListener implements TaskStateListener {

    public abstract void onProgress(String uuid);

    public abstract void onComplete(String uuid);

    @Override
    public void onTaskStateChanged(String uuid) {
        onProgress(uuid);
    }

    @Override
    public void onTaskCompleted(String uuid) {
        onComplete(uuid);
    }
}
