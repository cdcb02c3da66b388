/*
 * Downloads one task's url into saveDir/fileName, resuming from the bytes already on disk. The
 * constructor works out the resume offset and builds a ranged request. onResponse opens the file
 * and copies the stream; onFinish, also reached through onFailure, closes the file and reports
 * finished, paused or failed to the DownloadListener2. The task's state is shared with
 * DownloadScheduler: pauseTask sets 3 from another thread, and the copy loop stops when it sees
 * that value.
 */
package com.welreza.huahuo.downloader.core;

import android.text.TextUtils;

import com.welreza.huahuo.downloader.b.HttpRequest;
import com.welreza.huahuo.downloader.b.HttpTask;
import com.welreza.huahuo.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class FileResponseHandler extends HttpTask {
    private static final String TAG = "b";
    private DownloadTask task;
    private RandomAccessFile randomAccessFile = null;

    protected FileResponseHandler(DownloadTask task, DownloadListener2 listener) {
        this.task = task;
        this.listener = listener;
        long localFileSize = new File(this.task.getSaveDir(), this.task.getFileName()).length();
        Logger.debug(TAG, "size " + task.getFileSize());
        Logger.debug(TAG, "local file size " + localFileSize);
        // Keeps the offset below the known size, so at least one byte is always requested: size
        // 1000 with 1000 bytes on disk starts at 999, and with 400 bytes it starts at 400. An
        // unknown size of -1 gives -2, which the next check turns into 0.
        if (localFileSize >= task.getFileSize()) {
            localFileSize = task.getFileSize() - 1;
        }
        Logger.debug(TAG, "local file size " + localFileSize);
        if (localFileSize < 0) {
            localFileSize = 0;
        }
        Logger.debug(TAG, "local file size " + localFileSize);
        task.setProgress((int) localFileSize);
        request = new HttpRequest(task.getUrl(), task.getUuid());
        request.addHeaders(task.getHeaders());
        // The Range header asks for everything from the current progress onward, for example
        // "bytes=400-".
        request.setHeader("Accept-Ranges", "bytes");
        request.setHeader("RANGE", "bytes=" + task.getProgress() + "-");
        Logger.debug(TAG, "RANGE : " + request.getHeader("RANGE"));
    }

    public DownloadTask getTask() {
        return task;
    }

    @Override
    public void onResponse(InputStream is, int statusCode) throws IOException {
        Logger.debug(TAG, "handleResponse -------> responseCode :" + statusCode);
        // The constructor always sets RANGE, so any status other than 206 Partial Content is
        // treated as the whole body, and writing restarts at offset 0.
        if (!TextUtils.isEmpty(request.getHeader("RANGE"))) {
            if (statusCode != 206) {
                task.setProgress(0);
            }
        }
        final File file = new File(task.getSaveDir(), task.getFileName());
        // Mode "rws" writes file content and metadata to storage synchronously on each update.
        randomAccessFile = new RandomAccessFile(file, "rws");
        transferData(is, randomAccessFile);

    }

    @Override
    public void onFailure() {
        // A failure runs the same close-and-classify steps as a normal end.
        onFinish();
    }

    @Override
    public void onFinish() {
        Logger.debug(TAG, getLabel() + " " + task.getProgress() + "/" + task.getFileSize());
        try {
            if (randomAccessFile != null) {
                randomAccessFile.close();
                randomAccessFile = null;
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
        // The checks run in order: the finished flag comes first, then a pause (state 3); anything
        // else is recorded as a failure with state 5.
        if (task.isFinished()) {
            Logger.debug(TAG, getLabel() + " downloader finished");
            task.setState(4);
            if (listener != null) {
                ((DownloadListener2) listener).onTaskFinished(task.getUuid());
            }
        } else if (task.getState() == 3) {
            Logger.debug(TAG, getLabel() + " downloader paused");
            task.setState(3);
            if (listener != null) {
                ((DownloadListener2) listener).onTaskPaused(task.getUuid());
            }
        } else {
            Logger.debug(TAG, getLabel() + " downloader failed");
            task.setState(5);
            if (listener != null) {
                ((DownloadListener2) listener).onTaskFailed(task.getUuid());
            }
        }

    }


    private void transferData(InputStream is, RandomAccessFile randomAccessFile)
            throws IOException {
        // State 2 is what ClientUpdateService and updateProgress read as actively downloading.
        this.task.setState(2);
        final byte[] buffer = new byte[32768];


        // Writing continues at progress, which onResponse may have reset to 0.
        randomAccessFile.seek(this.task.getProgress());
        int read = -1;
        long lastNotifyTime = System.currentTimeMillis();
        // State is checked before each read, so a pause takes effect after the current buffer of
        // up to 32768 bytes has been written.
        while (this.task.getState() != 3) {
            read = is.read(buffer);
            if (read == -1) {
                break;
            }
            randomAccessFile.write(buffer, 0, read);
            this.task.setProgress(this.task.getProgress() + read);
            final long time = System.currentTimeMillis();
            // 每隔一秒通知一次进度
            if (time - lastNotifyTime > 1000) {
                if (listener != null) {
                    ((DownloadListener2) listener).onTaskPaused(this.task.getUuid());
                }
                lastNotifyTime = time;
            }
            Logger.verbose(TAG, getLabel() + "  " + this.task.getProgress() + "/" + this.task.getFileSize());
        }
        Logger.debug(TAG, " state " + this.task.getState());
        // Reaching the end of the stream without a pause sets the finished flag that onFinish
        // checks; the byte count is not compared with the file size.
        if (this.task.getState() != 3) {
            this.task.setFinished(true);
        } else if (this.task.getState() == 3) {
            Logger.debug(TAG, getLabel() + " paused");
        }
    }

    @Override
    public String toString() {
        String str = "[" + TAG + "]";
        str += "downloader : " + task;
        return str;
    }

}
