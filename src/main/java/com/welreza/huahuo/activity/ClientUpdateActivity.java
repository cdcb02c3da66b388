/*
 * Shows a progress dialog for an app update downloaded from the intent's url extra, while the
 * download itself runs in ClientUpdateService. onCreate starts the service with action.start, and
 * onStart binds to it with action.bind. Once connected, the activity takes the scheduler's
 * downloading and finished task lists and registers a listener. It then re-adds the matching task,
 * or installs a file that has already finished. Listener callbacks become handler messages 0
 * (progress) and 1 (complete), and the handler looks up tasks by downloadUrl. Every command reuses
 * one serviceIntent, with only its action changed.
 */
package com.welreza.huahuo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.downloader.core.ClientUpdateService;
import com.welreza.huahuo.downloader.core.DownloadListener;
import com.welreza.huahuo.downloader.core.DownloadScheduler;
import com.welreza.huahuo.downloader.core.DownloadTask;
import com.welreza.huahuo.function.app.AppUpgradeDialog;
import com.welreza.huahuo.utils.MiscUtils;
import com.welreza.huahuo.utils.file.AvatarCache;

import java.io.File;
import java.util.ArrayList;

public class ClientUpdateActivity extends IActivity {

    // 主界面相关控件
    private AlertDialog dialog;
    private AlertDialog.Builder dialogBuilder;
    private TextView statusText;
    private TextView percentText;

    private ProgressBar progressBar;
    // 主界面的属性参数
    private String appName,
            downloadUrl;
    private final String className = getClass().getSimpleName();

    /**
     * Set in onServiceConnected from the service binder and null until then; onStop checks it
     * before removing the listener.
     */
    protected DownloadScheduler downloader = null;
    /**
     * Empty until onServiceConnected replaces both lists with the ones the scheduler returns, so
     * before the connection the handler and the cancel button find no tasks.
     */
    private ArrayList<DownloadTask> downloadingTasks = new ArrayList<DownloadTask>();
    private ArrayList<DownloadTask> finishedTasks = new ArrayList<DownloadTask>();

    /**
     * Shared by every startService and bindService call: each caller sets the action first, and
     * the name and url extras put in onCreate stay on it for all of them.
     */
    private Intent serviceIntent = new Intent();

    /**
     * Created on the main thread with no explicit Looper, so it runs there and may touch the
     * views. Message 0 refreshes the bar and texts, and message 1 closes the activity once
     * downloadUrl appears among the finished tasks.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 更新进度条
                case 0:
                    ArrayList<DownloadTask> tasks;
                    // The list is copied under a lock on the list object itself, so the loop walks
                    // a snapshot rather than the shared list.
                    synchronized (downloadingTasks) { tasks = new ArrayList<>(downloadingTasks); }
                    for (DownloadTask task : tasks) {
                        if (task.getUrl().equals(downloadUrl)) {
                            // Percent done, truncated toward zero: 512 downloaded of 2048 total
                            // gives 0.25 * 100 = 25, and 2047 of 2048 still shows 99.
                            int process = (int) (((double) Integer.valueOf(task.getDownloadedSize()) / task.getTotalSize()) * 100);
                            progressBar.setProgress(process);
                            percentText.setText(process + "%");
                            String stext = "";
                            // State 5 shows the task's own message, 3 shows the pause text, and 0
                            // to 2 show the downloading text; any other state leaves the status
                            // text empty.
                            switch (task.getState()) {
                                case 5:
                                    stext = task.getStateMessage();
                                    break;
                                case 3:
                                    stext = getString(R.string.str_pause);
                                    break;
                                case 0:
                                case 1:
                                case 2:
                                    stext = getString(R.string.title_downloading);
                                    break;
                            }
                            statusText.setText(stext);
                        }
                    }
                    break;
                case 1:
                    for (DownloadTask downloadTask : finishedTasks) {
                        if (downloadTask.getUrl().equals(downloadUrl)) {
                            finish();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Forwards scheduler callbacks to the handler instead of updating views directly, so every
     * view change happens on the handler's thread.
     */
    private final DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onProgress(String url) {

            // 更新进度条的进度
            Message msg = new Message();
            msg.what = 0;
            msg.obj = url;
            handler.sendMessage(msg);
        }

        @Override
        public void onComplete(String url) {
            // 下载完成
            Message msg = new Message();
            msg.what = 1;
            msg.obj = url;
            handler.sendMessage(msg);
        }
    };

    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder iBinder) {

            // The cast means this connection only works with the binder type that
            // ClientUpdateService returns.
            downloader = ((ClientUpdateService.ClientUpdateBinder) iBinder).getDownloadScheduler();
            downloader.addListener(downloadListener);

            // 获取正在下载和已完成的任务列表
            downloadingTasks = downloader.getDownloadingTasks();
            finishedTasks = downloader.getFinishedTasks();

            // Set when a task for downloadUrl is still downloading, so the install branch below is
            // skipped.
            boolean downloaded = false;
            for (DownloadTask task : downloadingTasks) {
                // 找到要下载的
                if (task.getUrl().equals(downloadUrl)) {
                    // Hands the existing task for this URL back to the scheduler rather than
                    // creating a new one.
                    downloader.addTask(task);
                    downloaded = true;
                }
            }

            // With no download in progress, a finished task for the URL means the file is already
            // at savePath/fileName, so it is installed and the activity closes; break stops at the
            // first match.
            if (!downloaded) { // 已下载完成则直接安装
                for (DownloadTask task : finishedTasks) {
                    if (task.getUrl().equals(downloadUrl)) {
                        File f = new File(task.getSavePath(), task.getFileName());
                        MiscUtils.installApk(ClientUpdateActivity.this,
                                f.getAbsolutePath());
                        finish();
                        break;
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below API level 26 the screen is locked to portrait.
        if (android.os.Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        appName = getIntent().getStringExtra("name");
        downloadUrl = getIntent().getStringExtra("url");

        // The start command is sent before the storage check, so the service is started even when
        // the activity then finishes at once.
        serviceIntent.putExtra("name", appName);
        serviceIntent.putExtra("url", downloadUrl);
        serviceIntent.setAction("action.start");
        serviceIntent.setClass(ClientUpdateActivity.this, ClientUpdateService.class);
        startService(serviceIntent);

        // Without mounted external storage, the activity closes before the views and dialog exist,
        // leaving dialog null; onStart and onStop both check for that.
        if (!AvatarCache.isExternalStorageMounted()) {
            finish();
            return;
        }
        // Inflated without a parent and used only as the dialog's content; the activity never sets
        // a content view of its own.
        View layout = View.inflate(this, R.layout.activity_client_update, null);
        progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
        percentText = (TextView) layout.findViewById(R.id.text2);
        statusText = (TextView) layout.findViewById(R.id.text1);

        dialogBuilder = new AlertDialog.Builder(this, 3);
        dialog = dialogBuilder.create();

        dialog.setTitle(appName);
        dialog.setCancelable(false);
        dialog.setView(layout);
        // Cancel pauses each task in the scheduler's downloading list, sends action.stop to the
        // service, closes the activity and sets ActivityStack's exiting flag.
        dialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                            for (DownloadTask task : downloadingTasks) {
                                downloader.pauseTask(task);
                            }
                            serviceIntent.setAction("action.stop");
                            startService(serviceIntent);
                            finish();

                        ActivityStack stack = ActivityStack.getInstance();
                        stack.setExiting(true);
                    }
                });

        // The background button is added only when the force extra is not 1. With force 1, cancel
        // is the only button, and setCancelable(false) keeps back presses from closing the dialog.
        int force = getIntent().getIntExtra("force", 0);
        if (force != 1) {
            dialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.str_background_download),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            serviceIntent.setAction("action.backstage");
                            // 后台下载，开启Service
                            startService(serviceIntent);
                            finish();
                        }

                    });
        }

        dialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start: binding makes onServiceConnected run again, which re-registers the
        // listener and re-reads the task lists. The dialog dismissed in onStop is shown again.
        serviceIntent.setAction("action.bind");
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);         // 绑定启动
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    protected void onStop() {
        // Reverses onStart in the same order of concerns: the listener is removed so no progress
        // messages are posted while stopped, then the dialog is dismissed and the service unbound.
        super.onStop();
        if (downloader != null) {
            downloader.removeListener(downloadListener);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        unbindService(serviceConnection);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns an AppUpgradeDialog whatever the id.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        return new AppUpgradeDialog(this, false);
    }

}
