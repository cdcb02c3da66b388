package com.welreza.huahuo.function.message;

import com.welreza.huahuo.function.message.bean.ImUserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory store of the IM user infos fetched for the conversation list, by uid.
 */
public class UserInfoStore {
    public static final UserInfoStore instance = new UserInfoStore();

    private final Map<String, ImUserInfo> users = new ConcurrentHashMap<>();

    public void saveUsers(Map<String, ImUserInfo> map) {
        for (Map.Entry<String, ImUserInfo> e : map.entrySet()) {
            if (e.getValue() != null) users.put(e.getKey(), e.getValue());
        }
    }

    public ImUserInfo getUser(String uid) {
        return uid == null ? null : users.get(uid);
    }
}
