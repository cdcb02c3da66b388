/*
 * Shows download progress for one client update task in a status bar notification, and installs
 * the APK when that task completes. onCreate makes sure the shared DownloadManager exists and
 * registers a listener on its client-update scheduler. The listener turns each callback into a
 * Handler message. The handler finds the task whose url equals taskUrl and redraws the
 * notification, or installs the file first on completion. taskName, taskUrl and inBackground are
 * set by onStart and onBind and read by the handler; the notification is built once and then
 * reused.
 */
package com.welreza.huahuo.downloader.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.ActivityStack;
import com.welreza.huahuo.activity.ClientUpdateActivity;
import com.welreza.huahuo.downloader.a.DownloadTaskDao;
import com.welreza.huahuo.utils.MiscUtils;
import com.welreza.huahuo.utils.ResourceUtils;
import com.welreza.huahuo.utils.file.AvatarCache;

import java.io.File;
import java.util.ArrayList;

public class ClientUpdateService extends Service {
    public static final String TAG = "ClientUpdateService";
    /**
     * Also used as the PendingIntent request code, so cancel, notify and the content intent all
     * refer to the same slot.
     */
    private final int NOTIFICATION_ID=999;
    /**
     * Built lazily by buildNotification and kept for the life of the service.
     */
    private Notification notification;
    private NotificationManager notificationManager;
    private DownloadScheduler downloadScheduler;
    /**
     * Notification updates are dropped while this is false; onStart and onBind switch it.
     */
    private boolean inBackground=false;
    /**
     * 传过来的名字和路径
     */
    private String taskName="",taskUrl="";
    public ClientUpdateService() {
    }




    /**
     * Expects a value already in kilobytes, as DownloadScheduler.updateProgress produces, and
     * steps units by 1024: 800 gives "800K", 1536 gives "1.5M", 2097152 gives "2.0G". The number
     * uses the default locale's decimal separator.
     */
    public static String formatSize(long size){
        if(size<1024){
            return size+"K";
        }else if(size<1024*1024){
            return String.format("%.1f",size/1024.0)+"M";
        }else{
            return String.format("%.1f",size/(1024.0*1024.0))+"G";
        }
    }

    private synchronized void cancelNotification() {
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * service, and listener callbacks from download threads are handled there. what 0 is a
     * progress or state change and what 1 is a completion; msg.obj holds the uuid but is not read,
     * because the task is matched by url instead.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    // Only the first downloading task whose url equals taskUrl is shown; with a
                    // null taskUrl nothing matches.
                    for (final DownloadTask downloader : downloadScheduler.getDownloadingTasks()) {
                        if (downloader.getUrl().equals(taskUrl)) {
                            updateNotification(downloader);
                            break;
                        }

                    }

                    break;

                case 1:
                    // DownloadScheduler adds a task to the finished list before reporting
                    // completion, so the completed task is looked for here rather than in the
                    // downloading list.
                    final ArrayList<DownloadTask> list = downloadScheduler
                            .getFinishedTasks();
                    for (DownloadTask task : list) {
                        if(task.getUrl().equals(taskUrl)) {
                            // Installs from saveDir plus fileName using the activity on top of the
                            // stack, then redraws the notification in its finished form.
                            MiscUtils.installApk(ActivityStack.getInstance().getCurrentActivity(),new File(task.getSaveDir(),task.getFileName()).getAbsolutePath());
                           updateNotification(task);
                            break;
                        }
                    }
                    break;

            }
        }


    };

    /**
     * 在后台显示时，更新 Notification 中的下载进度
     *
     */
    private void updateNotification(DownloadTask downloader) {
        // Locks on the service, the same lock buildNotification uses, so only one thread at a time
        // builds or changes the shared notification. Each call puts a fresh RemoteViews in place
        // of the content view.
        synchronized (this) {
            Log.v("t", "===updateNotification===" + inBackground);
            Notification n = buildNotification();
            // Leaves without posting while in the foreground, so the posted notification stays
            // unchanged until an update arrives after inBackground turns true.
            if (!inBackground || n == null) {
                return;
            }

            // 设置进度
            RemoteViews contentView = new RemoteViews(getApplicationContext().getPackageName(),
                    R.layout.client_update_notify);
            n.contentView = contentView;
            contentView.setTextViewText(R.id.name,taskName);
            // A finished task hides the progress bar and speed and shows the install prompt in the
            // length field.
            if(downloader.isFinished()){

                contentView.setViewVisibility(R.id.progressBar, View.INVISIBLE);
                contentView.setViewVisibility(R.id.speed, View.INVISIBLE);
                contentView.setTextViewText(R.id.length, ResourceUtils.getString(R.string.str_dowloand_finish_install));

            }else{
                contentView.setViewVisibility(R.id.progressBar, View.VISIBLE);
                contentView.setViewVisibility(R.id.speed, View.VISIBLE);
                contentView.setViewVisibility(R.id.length, View.VISIBLE);

                final double progress = Integer.valueOf(downloader.getProgress())
                        .doubleValue();
                final int max = downloader.getFileSize();
                int rate;
                try {
                    // Percent of a 100-step bar: 512000 of 1024000 bytes gives 50. The division is
                    // done in double, and the catch wraps the RemoteViews call.
                    rate = (int) (progress / max * 100);
                    contentView.setProgressBar(R.id.progressBar, 100, rate, false);
                } catch (Throwable t) {
                }
                final StringBuilder length = new StringBuilder();
                // Speed is appended only in state 2, the state FileResponseHandler sets while it
                // writes bytes; a size of zero or less is shown as unknown.
                if (downloader.getFileSize() > 0) {
                    length.append(AvatarCache.formatFileSize(downloader.getProgress()) + "/" + AvatarCache.formatFileSize(downloader.getFileSize()));
                    if (downloader.getState() == 2) {
                        length.append("\t\t" + formatSize(downloader.getSpeed()) + "/S");
                    }
                } else {
                    length.append(getString(R.string.str_unknown_size));
                }
                contentView.setTextViewText(R.id.length, length.toString());
                String speedStatus = "";
                // States 0 to 2 all read as downloading, 3 as paused, and 5 shows the task's error
                // text; a finished task is handled above, and any other value leaves the field
                // empty.
                switch (downloader.getState()) {
                    case 0:
                    case 1:
                    case 2:
                        speedStatus = getString(R.string.title_downloading);
                        break;
                    case 3:
                        speedStatus = getString(R.string.str_pause);
                        break;
                    case 5:
                        speedStatus = downloader.getErrorMessage();
                        break;
                    default:
                        break;
                }
                contentView.setTextViewText(R.id.speed, speedStatus);

            }
            // Posting with the same id replaces the earlier notification.
            notificationManager.notify(NOTIFICATION_ID, n);
        }
    }

    /**
     * 创建当前 Notification（仅创建一次）
     *
     * @return 当前 Notification
     */
    private synchronized Notification buildNotification() {
        // Because the cached object is returned, the content intent keeps the name and url that
        // were present at the first build.
        if (notification != null) {
            return notification;
        }

        final Context c = getApplicationContext();
        final Intent intent = new Intent(c, ClientUpdateActivity.class);
        intent.putExtra("name",taskName);
        intent.putExtra("url",taskUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same
        // request code.
        final PendingIntent contentIntent = PendingIntent.getActivity(
                getApplicationContext(), NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(c);
        // Auto-cancel removes the notification when tapped; the ticker falls back to the app name
        // when no task name was passed.
        builder.setDefaults(Notification.DEFAULT_LIGHTS)
                .setSmallIcon(R.drawable.stat_sys_download)
                .setTicker(TextUtils.isEmpty(taskName)?c.getString(R.string.app_name):taskName)
                .setWhen(System.currentTimeMillis()).setContentIntent(contentIntent)
                .setAutoCancel(true);
        notification = builder.build();
        return notification;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must run before getInstance below, which returns null until DownloadManager.init has
        // been called.
        ensureDownloaderReady();

        downloadScheduler = DownloadManager.getInstance()
                .getClientUpdateTasks();
        // Removed again in onDestroy; addListener ignores a second add of the same object.
        downloadScheduler.addListener(listener);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

    }

    @Override
    public synchronized void onStart(Intent intent, int startId) {
        super.onStart(intent,startId);
        if(intent==null){
            return;
        }
        // Both fields are replaced from every non-null intent, stop included, and a missing extra
        // sets them to null.
        taskName = intent.getStringExtra("name");
        taskUrl = intent.getStringExtra("url");
       final String action = intent.getAction();
        Log.e("t", "onStart --- action=" + action);
        // Stop hides the notification and blocks further updates; backstage and start enable them;
        // any other action leaves inBackground unchanged.
        if ("action.stop".equals(action)) {
            inBackground = false;
            cancelNotification();
        } else if("action.backstage".equals(action)||"action.start".equals(action)){
            //前台、后台
            inBackground = true;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e("t", "onBind --- " + intent.getAction());
        // Binding also counts as background mode, and the extras of the binding intent pick the
        // task to show.
        inBackground = true;
        taskName = intent.getStringExtra("name");
        taskUrl = intent.getStringExtra("url");
        return new ClientUpdateBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {

        if (downloadScheduler != null) {
            downloadScheduler.removeListener(listener);
        }
        super.onDestroy();
    }

    /**
     * 确保downloader就绪
     *
     */
    private synchronized void ensureDownloaderReady() {

        // Creates the shared manager and loads stored tasks only when no other component has done
        // so; DownloadService.initDownloader performs the same steps.
        if (DownloadManager.getInstance() == null) {
            DownloadTaskDao.getInstance();
            DownloadManager.init();
            DownloadManager.getInstance().loadAllTasks();
        }
    }

    /**
     * Binder
     */
    public class ClientUpdateBinder extends Binder {

        /**
         * 获取
         *
         * @return 下载任务集管理
         */
        public DownloadScheduler getDownloadScheduler() {
            // Gives bound clients the same scheduler this service listens to.
            return downloadScheduler;
        }
    }

    /**
     * May be called off the main thread from DownloadScheduler's notify methods. Each callback is
     * only forwarded as a message, so all notification work happens on the handler's thread.
     */
    private TaskStateListener listener=new TaskStateListener() {
        @Override
        public void onTaskStateChanged(String paramString) {
            Message msg=new Message();
            msg.what=0;
            msg.obj=paramString;
            handler.sendMessage(msg);
        }

        @Override
        public void onTaskCompleted(String paramString) {
            Message msg=new Message();
            msg.what=1;
            msg.obj=paramString;
            Log.e(TAG,"notifyTaskCompleted: "+paramString);
            handler.sendMessage(msg);
        }
    };
}
