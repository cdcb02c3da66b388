/*
 * Extends TaskListener with the three outcomes FileResponseHandler reports from onFinish, each
 * keyed by task uuid; onTaskPaused also carries periodic progress.
 */
package com.welreza.huahuo.downloader.core;

import com.welreza.huahuo.downloader.b.TaskListener;

public interface DownloadListener2 extends TaskListener {
    void onTaskPaused(final String uuid);

    void onTaskFinished(final String uuid);

    void onTaskFailed(final String uuid);
}
