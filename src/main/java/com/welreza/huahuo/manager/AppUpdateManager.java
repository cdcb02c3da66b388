/*
 * Checks the server for a newer app version when constructed and offers it in an UpgradeDialog.
 * Confirming the dialog looks up a finished download record on a worker thread. The main-thread
 * handler then either installs the APK, or deletes a stale record and checks again. When no
 * download is recorded, it starts the client-update download service, then opens
 * ClientUpdateActivity. Database work runs on plain threads and hands back through handler
 * messages in the order msgDownload, optionally msgCheckDownloaded, then msgShowUpdate. The
 * activity is held weakly, and handler messages are dropped once it is gone. A force value of 1
 * hides the cancel button, suppresses room dialogs and exits the app on any key press.
 */
package com.welreza.huahuo.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.ActivityStack;
import com.welreza.huahuo.activity.ClientUpdateActivity;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.dialog.RoomDialogManager;
import com.welreza.huahuo.downloader.a.DownloadTaskDao;
import com.welreza.huahuo.downloader.core.DownloadTask;
import com.welreza.huahuo.function.app.AppUpdateRequest;
import com.welreza.huahuo.function.app.AppVersionBean;
import com.welreza.huahuo.function.app.UpgradeDialog;
import com.welreza.huahuo.utils.MiscUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.file.AvatarCache;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.io.File;
import java.lang.ref.WeakReference;

public class AppUpdateManager {

    /**
     * Message codes that only need to differ from each other; they route handler messages.
     */
    private final int msgDownload = 100;
    private final int msgCheckDownloaded = 101;
    private final int msgShowUpdate = 102;

    /**
     * Null until the AppUpdateRequest result arrives; showUpdateDialog and the key listener both
     * check for that.
     */
    private AppVersionBean versionBean;
    /**
     * Held weakly so a pending update check does not keep a closed activity in memory.
     */
    private WeakReference<Activity> activityRef;
    private UpgradeDialog dialog;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message that arrives after the activity is collected is ignored.
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case msgDownload:
                    // The object comes from findFinishedByUrl; null means no finished record
                    // exists, so the code checks whether any record exists for the URL.
                    DownloadTask task = (DownloadTask) msg.obj;
                    if (task == null) {
                        handler.sendEmptyMessage(msgCheckDownloaded);
                    } else {
                        File apk = new File(task.getSavePath(), task.getFileName());
                        // A record counts as complete only if it is marked finished and the file
                        // on disk holds at least the total size. For example, 6 MB on disk against
                        // a 10 MB total, or a missing file (length 0), deletes the record and
                        // checks again.
                        if (task.isFinished() && apk.length() >= task.getTotalSize()) {
                            MiscUtils.installApk(activity, apk.getAbsolutePath());
                        } else {
                            new Thread(() -> deleteAndRecheck(task)).start();
                        }
                    }
                    break;
                case msgCheckDownloaded:
                    new Thread(() -> checkDownloaded()).start();
                    break;
                case msgShowUpdate:
                    // True means some download record already exists for the URL, so no new
                    // download service is started; the update screen opens either way.
                    boolean isDown = (boolean) msg.obj;
                    String downUrl = versionBean.getDownload();
                    String name = activity.getString(R.string.app_name) + activity.getString(R.string.app_version_update);
                    if (!isDown) {
                        // The new task saves under the app storage "download" folder and is tagged
                        // "clientupdate", then is sent to the service by package and action.
                        String filePath = new File(MiscUtils.getStorageDir(activity), "/download").getAbsolutePath();
                        DownloadTask sDownloadTask = new DownloadTask(downUrl, null, name, filePath, downUrl);
                        sDownloadTask.setTag("clientupdate");

                        Intent intent = new Intent();
                        intent.setPackage(activity.getPackageName());
                        intent.setAction("com.welreza.huahuo.downloader.clientupdate");
                        intent.putExtra("data", sDownloadTask);
                        activity.startService(intent);
                    }
                    // Opened on both paths, passing the force flag so the update screen can apply
                    // the same rule.
                    Intent intent = new Intent(activity, ClientUpdateActivity.class);
                    intent.putExtra("force", versionBean.getForce());
                    intent.putExtra("name", name);
                    intent.putExtra("url", downUrl);
                    activity.startActivity(intent);
                    dialog.dismiss();
                    ToastUtils.show(R.string.str_update_loadding);
                    break;
            }
        }

        // Runs on a worker thread; the recheck goes back through the handler so that the lookup
        // also stays off the main thread.
        private void deleteAndRecheck(DownloadTask task) {
            DownloadTaskDao.getInstance().deleteTask(task);
            handler.sendEmptyMessage(msgCheckDownloaded);
        }

        private void checkDownloaded() {
            boolean isDown = DownloadTaskDao.getInstance().existsByUrl(versionBean.getDownload());
            Message msg = new Message();
            msg.what = msgShowUpdate;
            msg.obj = isDown;
            handler.sendMessage(msg);
        }
    };
    /**
     * For a forced update, any key event, including back, dismisses the dialog and exits the app.
     * It returns false so the event is not consumed.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (versionBean != null && AppUpdateManager.this.dialog.isShowing() && versionBean.getForce() == 1) {
                AppUpdateManager.this.dialog.dismiss();
                ActivityStack.getInstance().exitApp(true);
            }
            return false;
        }
    };

    public AppVersionBean getVersion() {
        return versionBean;
    }

    /**
     * On success the version is stored and the dialog is offered; on failure the result is only
     * logged.
     */
    public void checkUpdate() {
        Task.create(this)
                .after(new AppUpdateRequest(new ResultListener<AppVersionBean>() {
                    @Override
                    public void result(AppVersionBean param) {
                        onVersionLoaded(param);
                    }

                    public void onVersionLoaded(AppVersionBean param) {
                        versionBean = param;
                        showUpdateDialog();
                    }

                    @Override
                    public void fail(ResultCode result) {
                        Logger.error(getClass().getSimpleName(), result.toString());
                    }
                }))
                .execute();
    }

    public void showUpdateDialog() {
        // Returns when the server version code is not higher than the installed one, for example
        // 42 against 42. A null versionBean passes this check but fails the next one.
        if (versionBean != null && versionBean.getVersion_code() <= MiscUtils.getVersionCode()) {//不需要更新
            return;
        }
        Activity activity = activityRef.get();
        if (versionBean != null && activity != null) {
            if (versionBean.getForce() == 1) {
                // Room dialogs are suppressed for a forced update; nothing here lifts the
                // suppression.
                RoomDialogManager.getInstance().setSuppressed(true);
            }
            // One dialog is reused; a visible one is dismissed before its text and listeners are
            // replaced.
            if (dialog == null) {
                dialog = new UpgradeDialog(activity);
            } else if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog.setDescription(versionBean.getUpdate_content());
            dialog.setOnKeyListener(keyListener);
            // Only force 0 gets a cancel button. Any other value hides it, but only 1 also
            // triggers suppression and the key-press exit.
            if (versionBean.getForce() == 0) {
                dialog.setCancelListener(v -> onLaterClicked(v));
            } else {
                dialog.hideCancelButton();
            }
            dialog.setConfirmListener(v -> onUpdateClicked(v));
            // Showing a dialog on a finishing or collected activity is avoided by checking again
            // right before show.
            if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                dialog.show();
            }
        }
    }

    private void onLaterClicked(View v) {
        dialog.dismiss();
    }

    private void onUpdateClicked(View v) {
        dialog.dismiss();
        String url = versionBean.getDownload();
        // Without mounted external storage the dialog closes and nothing else happens.
        if (!AvatarCache.isExternalStorageMounted()) {
            return;
        }
        // The database lookup runs off the main thread; its result comes back as a msgDownload
        // message.
        new Thread(() -> startDownload(url)).start();
    }

    private void startDownload(String url) {
        DownloadTask task = DownloadTaskDao.getInstance().findFinishedByUrl(url);
        Message msg = new Message();
        msg.what = msgDownload;
        msg.obj = task;
        handler.sendMessage(msg);
    }

    /**
     * Field initializers, including the handler, run before this body, and the update check starts
     * immediately.
     */
    public AppUpdateManager(Activity act) {
        activityRef = new WeakReference<>(act);
        checkUpdate();
    }
}
