package com.welreza.huahuo.function.share;

import com.welreza.huahuo.application.MyApplication;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * ShareSDK result listener of ShareInviteImpl: the outcome is posted as a ShareResultEvent, which
 * ShareInviteImpl.onEvent receives; an error also reaches its callback on the main thread.
 */
public class ShareActionListener implements PlatformActionListener {
    private final ShareInviteImpl impl;

    public ShareActionListener(ShareInviteImpl impl) {
        this.impl = impl;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        post(true);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        impl.handler.post(() -> {
            if (impl.callback != null) {
                impl.callback.onError(t);
            }
        });
        post(false);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        post(false);
    }

    private static void post(boolean success) {
        ShareResultEvent event = new ShareResultEvent();
        event.success = success;
        MyApplication.postEvent(event);
    }
}
