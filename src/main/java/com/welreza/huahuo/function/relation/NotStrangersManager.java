/*
 * Keeps a thread-safe set of user IDs that count as not strangers, shared through one lazily
 * created instance. loadNonStrangers resets the set to three fixed IDs. It then starts an
 * asynchronous NotStrangersRequest whose successful result adds the server's IDs. isStranger
 * answers from whatever the set holds at that moment.
 */
package com.welreza.huahuo.function.relation;

import android.text.TextUtils;

import com.welreza.huahuo.function.relation.request.NotStrangersRequest;
import com.welreza.huahuo.function.relation.bean.NotStrangersWrapper;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Description:是否为陌生人
 */
public class NotStrangersManager {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    private volatile static NotStrangersManager instance;

    private NotStrangersManager() {

    }

    //非陌生人的用户ID
    private CopyOnWriteArraySet<String> nonStrangerIds = new CopyOnWriteArraySet<>();

    /**
     * 加载非陌生人列表
     */
    public void loadNonStrangers() {
        // Clearing first stops IDs from an earlier load surviving a reload; until the request
        // returns, only the fixed IDs are present.
        nonStrangerIds.clear();
        //默认加入的固定ID
        nonStrangerIds.add("1000");
        nonStrangerIds.add("1001");
        nonStrangerIds.add("1002");

        // A failed request leaves just the fixed IDs, because fail does nothing.
        Task.create(instance).with(new NotStrangersRequest(new ResultListener() {

            @Override
            public void result(Object result) {
                applyWrapper((NotStrangersWrapper) result);
            }

            @Override
            public void fail(ResultCode result) {

            }

            public void applyWrapper(NotStrangersWrapper wrapper) {
                List<String> list = wrapper.getUserIds();
                nonStrangerIds.addAll(list);
            }
        })).execute();
    }

    public static NotStrangersManager getInstance() {
        if (instance == null) {
            synchronized (NotStrangersManager.class) {
                if (instance == null) {
                    instance = new NotStrangersManager();
                }
            }
        }
        return instance;
    }

    public boolean isStranger(String userId) {
        // A null or empty ID always counts as a stranger.
        return TextUtils.isEmpty(userId) || !nonStrangerIds.contains(userId);
    }

    public void addNonStranger(String userId) {
        nonStrangerIds.add(userId);
    }

    /**
     * Returns the live set, so a caller's changes affect isStranger directly.
     */
    public CopyOnWriteArraySet<String> getNonStrangerIds() {

        return nonStrangerIds;
    }
}
