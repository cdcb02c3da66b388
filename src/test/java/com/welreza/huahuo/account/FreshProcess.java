package com.welreza.huahuo.account;

import com.welreza.huahuo.activity.ActivityStack;
import com.welreza.huahuo.activity.IActivity;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.function.account.AccountManager;

import io.rong.imlib.RongIMClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * What a new process of the app starts without: the account singleton, the activities (and their bus
 * subscriptions) left by an earlier test in this JVM, and an IM session.
 */
final class FreshProcess {
    private FreshProcess() {
    }

    @SuppressWarnings("unchecked")
    static void reset() throws Exception {
        Field f = AccountManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        Field a = ActivityStack.class.getDeclaredField("activities");
        a.setAccessible(true);
        for (IActivity old : new ArrayList<>((List<IActivity>) a.get(ActivityStack.getInstance()))) {
            MyApplication.unregisterEvent(old);
        }
        ActivityStack.getInstance().finishAll();
        RongIMClient.getInstance().logout();
    }
}
