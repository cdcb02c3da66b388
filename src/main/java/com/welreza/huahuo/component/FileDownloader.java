/*
 * Downloads a URL into a directory on a scheduled task and reports progress, then either the saved
 * file path or a failure code, through listeners. download wraps each request in a DownloadTask, a
 * DownloadRequest that names its target file from the URL when it is built. The task deletes any
 * existing copy when the library asks for the file and re-posts every library callback through
 * ConnectSingleton before calling the listeners. After success or failure the task drops both
 * listeners.
 */
package com.welreza.huahuo.component;

import com.renrerel.devkit.httplibrary.ConnectSingleton;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.request.DownloadRequest;
import com.renrerel.devkit.httplibrary.util.ProgressListener;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.Map;

public class FileDownloader {
    private static FileDownloader instance;
    private FileDownloader(){}

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both passed the first check from each building an instance.
     */
    public static FileDownloader getInstance() {
        if(instance == null) {
            synchronized (FileDownloader.class) {
                if(instance == null) {
                    instance = new FileDownloader();
                }
            }
        }

        return instance;
    }

    /**
     * Each call builds a new DownloadTask with its own listeners and hands it to the scheduling
     * library's Task.
     */
    public void download(String url, String fileDirectory, ProgressListener progressListener, ResultListener<String> resultListener) {
        Task.create(this).with(
         new DownloadTask(url, fileDirectory, progressListener, resultListener)).execute();
    }

    public static class DownloadTask extends DownloadRequest implements ProgressListener{
        private File file;
        private String url;
        private String savePath;
        private ProgressListener progressListener;
        private ResultListener<String> resultListener;

        public DownloadTask(String url, String directory,
                            ProgressListener progressListener,
                            ResultListener<String> resultListener) {
            this.url = url;
            savePath = directory;
            this.progressListener = progressListener;
            this.resultListener = resultListener;
            // The target is the directory joined with the URL's last path segment, and the
            // directory is prepared first so the file has somewhere to go.
            file = new File(createDirectory(directory), extractFileName(url));

        }

        private String createDirectory(String directory) {
            File file = new File(directory);
            boolean created = file.mkdirs();

            if(!created) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return file.getAbsolutePath();
        }

        /**
         * Everything after the last slash becomes the name, so a URL ending in /media/clip.mp3
         * gives clip.mp3. With no slash, lastIndexOf returns -1 and the whole string is used.
         */
        private String extractFileName(String url) {
            return url.substring(url.lastIndexOf("/") + 1);
        }

        @Override
        protected void addParams(Map<String, String> map) {

        }

        @Override
        protected File getFile() {
            // A file left from an earlier download is deleted so the new data is written into a
            // fresh file.
            if(file.exists()) {
                file.delete();
            }

            return file;
        }

        @Override
        protected String url() {
            return url;
        }

        @Override
        protected void executeAnnotation(Annotation annotation) {

        }

        @Override
        protected void result(byte[] result) {
            ConnectSingleton.getInstance().post(() -> {
                notifySuccess();
            });
        }

        private void notifySuccess() {
            resultListener.result(file.getAbsolutePath());
            clearListeners();
        }

        @Override
        protected void error(ResultCode code) {
            // Failures are re-posted the same way as success, so the listener sees both outcomes
            // through ConnectSingleton.
            ConnectSingleton.getInstance().post(() -> {
                notifyFailure(code);
            });
        }

        private void notifyFailure(ResultCode code) {
            resultListener.fail(code);

            clearListeners();
        }

        private void notifyProgress(long current, long total) {
            progressListener.progress(current, total);
        }

        @Override
        public void progress(long current, long total) {
            ConnectSingleton.getInstance().post(() -> {
                notifyProgress(current, total);
            });
        }

        /**
         * Returning this sends library progress through progress(), which re-posts it before it
         * reaches the caller's listener.
         */
        @Override
        protected ProgressListener getListener() {
            return this;
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
        }

        private void clearListeners() {
            progressListener = null;
            resultListener = null;
        }
    }
}
