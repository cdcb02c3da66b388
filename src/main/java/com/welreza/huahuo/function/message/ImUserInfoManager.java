package com.welreza.huahuo.function.message;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.welreza.huahuo.function.message.adapter.ConversationAdapter;
import com.welreza.huahuo.function.message.bean.ImUserBean;
import com.welreza.huahuo.function.message.bean.ImUserInfo;
import com.welreza.huahuo.function.message.request.ImUserInfoRequest;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fetches the IM user infos (nickname, avatar, certified name) of conversation list rows through
 * im/userInfo into UserInfoStore and the IM user cache, and redraws the list when they arrive.
 * While paused (scrolling), arriving infos are stored and the redraw waits for the next load.
 * With loading allowed, the next load fetches every id again; otherwise only ids without info.
 */
public class ImUserInfoManager {
    private final Context context;
    private final ConversationAdapter adapter;
    private boolean paused;
    private boolean loadAllowed;
    private boolean redrawPending;

    public ImUserInfoManager(Context context, ConversationAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public static ImUserInfo getUserInfo(String uid) {
        return UserInfoStore.instance.getUser(uid);
    }

    public void pauseLoading() {
        paused = true;
    }

    public void setLoadAllowed(boolean allowed) {
        loadAllowed = allowed;
    }

    public void loadUserInfos(List<String> targetIds) {
        paused = false;
        if (redrawPending) {
            redrawPending = false;
            adapter.notifyDataSetChanged();
        }
        List<String> ids = new ArrayList<>();
        for (String id : targetIds) {
            if (!TextUtils.isEmpty(id) && !ids.contains(id) && (loadAllowed || getUserInfo(id) == null)) ids.add(id);
        }
        if (ids.isEmpty()) return;
        Task.create(context).with(new ImUserInfoRequest(new ResultListener<ImUserBean>() {
            @Override
            public void result(ImUserBean bean) {
                if (bean == null || bean.getUsers() == null) return;
                for (Map.Entry<String, ImUserInfo> e : bean.getUsers().entrySet()) {
                    ImUserInfo info = e.getValue();
                    if (info == null) continue;
                    info.setUid(e.getKey());
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(e.getKey(), info.getNickName(),
                            TextUtils.isEmpty(info.getAvatarSrc()) ? null : Uri.parse(info.getAvatarSrc())));
                }
                UserInfoStore.instance.saveUsers(bean.getUsers());
                if (paused) redrawPending = true; else adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(ResultCode error) {
            }
        }, ids)).execute();
    }
}
