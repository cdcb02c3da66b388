/*
 * A started service that creates the shared DownloadManager when the service is created, and
 * releases it when destroyed, which pauses every active download. Each start intent with a known
 * action carries a serialized DownloadTask under "data". The task is tagged with its category,
 * stored through DownloadTaskDao and passed to the matching scheduler's addTask.
 */
package com.welreza.huahuo.downloader.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.welreza.huahuo.downloader.a.DownloadTaskDao;

public class DownloadService extends Service{
    private static final String TAG="DownloadService";


    public DownloadService() {
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG," onCreate");
        initDownloader();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.v(TAG,"onStart");
        if(intent==null){
            return;
        }
        String action=intent.getAction();
        // A video task is skipped when a stored task has the same content type and video id, or
        // the same url.
        if ("smc.ng.downloader.add".equals(action)) {
            //添加视频下载
            DownloadTask task=(DownloadTask)intent.getSerializableExtra("data");
            DownloadScheduler mDownloadScheduler=DownloadManager.getInstance().getVideoTasks();
            if(task!=null&&mDownloadScheduler!=null){
                task.setType("video");
                if(!DownloadTaskDao.getInstance().existsByTypeAndVideo(task.getContentType(),task.getVideoId())&&!DownloadTaskDao.getInstance().existsByUrl(task.getUrl())){
                    DownloadTaskDao.getInstance().insertTask(task);
                    mDownloadScheduler.addTask(task);
                }
            }
        }else if("com.welreza.huahuo.downloader.clientupdate".equals(action)){
            //添加app升级下载
            DownloadTask task=(DownloadTask)intent.getSerializableExtra("data");
            DownloadScheduler mDownloadScheduler=DownloadManager.getInstance().getClientUpdateTasks();
            if(task!=null&&mDownloadScheduler!=null){
                task.setType("clientupdate");
                // An update task is inserted and added with no check for a stored duplicate;
                // addTask still merges it with a tracked task of the same file name.
                DownloadTaskDao.getInstance().insertTask(task);
                mDownloadScheduler.addTask(task);
            }
        }else if("smc.ng.downloader.flow".equals(action)){
            //添加流量下载
            DownloadTask task=(DownloadTask)intent.getSerializableExtra("data");
            DownloadScheduler mDownloadScheduler=DownloadManager.getInstance().getFlowTasks();
            if(task!=null&&mDownloadScheduler!=null){
                task.setType("flow");
                // A flow task is skipped only when a stored task has the same url.
                if(!DownloadTaskDao.getInstance().existsByUrl(task.getUrl())){
                    DownloadTaskDao.getInstance().insertTask(task);
                    mDownloadScheduler.addTask(task);
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG," onBind");
        // The binder has no methods; binding only keeps the service running while a client is
        // bound.
        return new DownloadBinder();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG," onDestroy");
        // Release pauses active tasks and drops the shared instance, which ClientUpdateService may
        // also be using.
        releaseDownloader();
        super.onDestroy();
    }

    /**
     * 绑定Binder
     */
    public class DownloadBinder extends Binder {

    }

    /**
     * 初始化downloader
     *
     */
    private synchronized void initDownloader() {

        // Returns early when another component, such as ClientUpdateService, has already set up
        // the manager, so stored tasks are loaded only once.
        if (DownloadManager.getInstance() != null) {
            return;
        }

        DownloadTaskDao.getInstance();
        DownloadManager.init();
        DownloadManager.getInstance().loadAllTasks();
    }

    /**
     * 释放下载任务管理器
     */
    private synchronized void releaseDownloader() {
        if (DownloadManager.getInstance() == null) {
            return;
        }
        DownloadManager.release();

    }

}
