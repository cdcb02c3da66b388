/*
 * Runs each download task on a cached thread pool and keeps its Future under the task's request
 * key, so cancel can stop it by that key.
 */
package com.welreza.huahuo.downloader.core;

import com.welreza.huahuo.downloader.b.HttpTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 在线程池中执行下载请求，按请求的 key（任务 uuid）取消
 */
public class DownloadWorker {

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Future<?>> futures = new ConcurrentHashMap<>();

    public void execute(HttpTask task) {
        // A second task with the same key replaces the stored Future, so only the newer one can be
        // cancelled.
        futures.put(task.getRequest().getKey(), executor.submit(task));
    }

    public void cancel(String uuid) {
        Future<?> future = futures.remove(uuid);
        if (future != null) {
            // True interrupts the thread if the task is already running.
            future.cancel(true);
        }
    }
}
