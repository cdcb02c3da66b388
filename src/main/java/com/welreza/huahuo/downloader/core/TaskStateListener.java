/*
 * Two callbacks, each given the uuid of the download task concerned.
 */
package com.welreza.huahuo.downloader.core;

/**
 * 下载任务状态监听（参数为任务的 uuid）
 */
public interface TaskStateListener {

    void onTaskStateChanged(String uuid);

    void onTaskCompleted(String uuid);
}
