/*
 * Process-wide singleton list of open IActivity pages, ordered oldest to newest so that the last
 * element is the top page. List access is synchronized on the instance. Lookups compare full class
 * names, so every open instance of one class matches together. finishActivity and finishAll call
 * finish() on a copy of the list, and finishAll then empties the list itself rather than waiting
 * for each page to pop.
 */
package com.welreza.huahuo.activity;

import android.app.Activity;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName:ActivityStack
 * Function: 记录已打开的页面（IActivity 在 onCreate 入栈，在 onDestroy 出栈）
 */
public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();
    /**
     * Static and separate from the page list; it is only stored and returned here.
     */
    private static boolean restoring;

    private final List<IActivity> activities = new ArrayList<>();
    private boolean exiting;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public static boolean isRestoring() {
        return restoring;
    }

    public static void setRestoring(boolean restoring) {
        ActivityStack.restoring = restoring;
    }

    public void setExiting(boolean exiting) {
        this.exiting = exiting;
    }

    public synchronized void pushActivity(IActivity activity) {
        // Removing first means pushing an already listed page moves it to the top instead of
        // listing it twice.
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void popActivity(IActivity activity) {
        activities.remove(activity);
    }

    public synchronized void removeActivity(IActivity activity) {
        activities.remove(activity);
    }

    public synchronized Activity getTopActivity() {
        // Returns null when no page is recorded.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    public synchronized boolean contains(String className) {
        for (IActivity activity : activities) {
            if (activity.getClass().getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasActivity(Class<?> cls) {
        return contains(cls.getName());
    }

    public boolean isActivityOpen(Class<?> cls) {
        return contains(cls.getName());
    }

    public synchronized void finishActivity(String className) {
        // A copy is iterated so the list can change while pages finish without breaking the loop.
        for (IActivity activity : new ArrayList<>(activities)) {
            if (activity.getClass().getName().equals(className)) {
                activity.finish();
            }
        }
    }

    public synchronized void finishAll() {
        for (IActivity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Cleared at once, so contains and getTopActivity report nothing even before the pages'
        // onDestroy runs.
        activities.clear();
    }

    public void finishAllActivities() {
        finishAll();
    }

    public void clearStack() {
        finishAll();
    }

    public void exitApp(boolean killProcess) {
        exiting = true;
        finishAll();
        if (killProcess) {
            // The process is killed right after finish() is called on the pages, so they may never
            // get their own destroy callbacks.
            Process.killProcess(Process.myPid());
        }
    }
}
