/*
 * Throttles and schedules user profile lookups for a conversation list. filterRecentlyRequested
 * drops ids already asked for within the last minute, and fetchUserInfo sends an ImUserInfoRequest
 * for the ids that remain. onImUserInfoResult, marked with @Result for that request, stores the
 * returned users and passes them to the adapter. startPolling and stopPolling run a PollingTask
 * built on this manager on a java.util.Timer every 60 seconds and keep the running flag, which is
 * handed to the adapter with each update.
 */
package com.welreza.huahuo.function.message;

import android.content.Context;

import com.welreza.huahuo.function.message.adapter.ConvListAdapter;
import com.welreza.huahuo.function.message.bean.ImUserBean;
import com.welreza.huahuo.function.message.bean.ImUserInfo;
import com.welreza.huahuo.function.message.request.ImUserInfoRequest;
import com.welreza.huahuo.utils.DeviceUtils;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 该Manager不具有通用性，只适合专用于消息列表的计时器刷新
 */
public class PagingLoadConvListManager {

    /**
     * Maps a user id to the time in milliseconds when it last passed filterRecentlyRequested; it
     * is emptied only through startPolling(true).
     */
    private Map<String , Long> lastRequestTimes = new HashMap<>();
    private Context context;
    private ConvListAdapter adapter;
    private boolean running;
    private Timer timer;
    private TimerTask timerTask;
    List<String> userIds;

    public PagingLoadConvListManager (Context context, ConvListAdapter adapter){
        this.context = context;
        this.adapter = adapter;
    }

    @Result(ImUserInfoRequest.class)
    public void onImUserInfoResult(ImUserBean imUserBean){
        // Each key is copied into its ImUserInfo as the uid before the map is saved; a null users
        // map skips both saving and the adapter update.
        HashMap<String, ImUserInfo> mapUsers = imUserBean.getUsers();
        if(mapUsers != null) {
            Set<String> uids = mapUsers.keySet();
            for (String uid : uids) {
                ImUserInfo imUserInfo = mapUsers.get(uid);
                if(imUserInfo != null){
                    imUserInfo.setUid(uid);
                }
            }
            // Any exception from saving or from the adapter update is printed and swallowed here
            // rather than propagated to the request callback.
            try {
                UserInfoStore.instance.saveUsers(mapUsers);
                adapter.updateUserInfo(mapUsers , running);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void clearRequestTimes(){
        lastRequestTimes.clear();
    }

    final void fetchUserInfo(List<String> ids){
        ImUserInfoRequest request = new ImUserInfoRequest(ids);
        Task.create(this).after(request).execute();
    }

    final List<String> filterRecentlyRequested(List<String> ids){
        final int size;
        List<String> result = ids;
        // A null or empty list yields null rather than an empty list, so callers must check for
        // null.
        if(ids == null || (size = result.size())==0){
            return null;
        }
        final long now = System.currentTimeMillis();
        result = new ArrayList<>();
        final long shortDuration = 1000 * 60;
        for (int i = 0; i < size; i++) {
            Long lastRequestTime = lastRequestTimes.get(ids.get(i));
            // The time is stamped when an id passes the filter, not when a reply arrives. Example:
            // an id passed at 0 s is dropped at 30 s and passes again at 60 s. A duplicate id
            // within one list is kept once, because its second check sees now - now = 0.
            if(lastRequestTime == null || now- lastRequestTime >= shortDuration){
                result.add(ids.get(i));
                lastRequestTimes.put(ids.get(i), now);
            }
        }
        return result;
    }


    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public void startPolling(boolean resetRecentRequest){
        // Without a network connection nothing changes: a timer already running keeps running and
        // lastRequestTimes is not cleared.
        if(!DeviceUtils.isNetworkConnected(context)){
            return;
        }

        if(resetRecentRequest) {
            clearRequestTimes();
        }

        // A cancelled Timer cannot schedule again, so the old one is stopped and a fresh Timer and
        // task are created on every start.
        stopPolling();//停下老的

        running = true;
        timer = new Timer();
        timerTask = new PollingTask(this);

        long initialDelay = 0;//首次不延时马上执行
        long period = 60 * 1000;//60秒轮询一次
        timer.schedule(timerTask, initialDelay, period);
    }

    /**
     * Can be called when nothing is scheduled; running becomes false either way.
     */
    public void stopPolling(){
        if (timer != null) {
            timer.cancel();
            timer = null;
            if(timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }
        running = false;
    }
}
