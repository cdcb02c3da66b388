/*
 * Maps string action keys to creators and shows the resulting dialog on whichever activity is on
 * top of the stack. A caller passes an action and a payload to showDialog, the work is posted to
 * the main thread, and the registered creator builds the dialog there. One dialog is tracked at a
 * time in currentDialog. Showing a new one dismisses the previous one. The tracked dialog is
 * cleared when onDialogDismissed reports it, or when its owner activity pauses.
 */
package com.welreza.huahuo.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.welreza.huahuo.activity.ActivityStack;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.dialog.creator.InviteMicroDialogCreator;
import com.welreza.huahuo.dialog.creator.LeaderRequireDialogCreator;
import com.welreza.huahuo.dialog.creator.LineUpDialogCreator;
import com.welreza.huahuo.dialog.creator.QuitRoomDialogCreator;
import com.welreza.huahuo.dialog.creator.RoomForbiddenDialogCreator;
import com.welreza.huahuo.dialog.creator.RoomInviteDialogCreator;
import com.welreza.huahuo.dialog.creator.RoomKickDialogCreator;
import com.welreza.huahuo.dialog2.ManagedDialog;

import java.util.HashMap;
import java.util.Map;

public class RoomDialogManager {
    /**
     * Keyed by action; the first registration wins, so each action maps to exactly one creator.
     */
    private Map<String, DialogCreator> creators = new HashMap<>();
    /**
     * Bound to the main looper, so every showDialogNow run and the invite timeout execute on the
     * UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Checked only when showDialog is called; requests posted before it was set still run.
     */
    private boolean suppressed;

    private static RoomDialogManager instance;

    /**
     * Registers the seven built-in creators and a lifecycle hook on the application, once per
     * manager.
     */
    private RoomDialogManager() {
        register("RoomKickOut", new RoomKickDialogCreator()); // 踢出房间
        register("LeaderRequire", new LeaderRequireDialogCreator()); // 房主要求
        register("RoomForbidden", new RoomForbiddenDialogCreator()); // 禁止进入房间
        register("LineUp", new LineUpDialogCreator()); // 排队
        register("RoomInvite", new RoomInviteDialogCreator()); // 进房间邀请
        register("micro_invite", new InviteMicroDialogCreator()); // 有人邀请你上麦
        register("quit_room", new QuitRoomDialogCreator()); // 询问是否离开房间
        MyApplication.getInstance().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Closes only the tracked dialog, and only when it belongs to the activity being
                // paused; dialogs owned by other activities stay open.
                if (currentDialog != null && currentDialog.ownerActivity != null && currentDialog.ownerActivity == activity) {
                    currentDialog.dismiss();
                    currentDialog = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Creates the manager on the first call, which also installs the lifecycle callback.
     */
    public static RoomDialogManager getInstance() {
        if (instance == null) {
            instance = new RoomDialogManager();
        }
        return instance;
    }

    /**
     * A duplicate action is logged and ignored, and the earlier creator is kept.
     */
    public void register(String action, DialogCreator creator) {
        if (creators.containsKey(action)) {
            Logger.error(action + " is already defined");
        } else {
            creators.put(action, creator);
        }
    }


    private ManagedDialog currentDialog;

    /**
     * Uses an identity comparison, so an older dialog that closes late does not clear a newer
     * tracked one.
     */
    public void onDialogDismissed(Dialog dialog) {
        if (dialog == currentDialog) {
            currentDialog = null;
        }
    }

    public void showDialog(String action, DialogPayload payload) {
        if (suppressed) {
            return;
        }
        handler.post(() -> showDialogNow(action, payload));
    }

    /**
     * Does nothing for an unknown action, when no activity is on top, or when the creator returns
     * null; in the null case the current dialog stays up. Any exception is printed and swallowed.
     */
    private void showDialogNow(String action, DialogPayload payload) {
        try {
            DialogCreator creator = creators.get(action);
            if (creator != null) {
                Activity topActivity = ActivityStack.getInstance().getTopActivity();
                if (topActivity == null) {
                    return;
                }
                ManagedDialog dialog = creator.createDialog(topActivity, payload);
                if (dialog != null) {
                    if (currentDialog != null) {
                        currentDialog.dismiss();
                    }
                    currentDialog = dialog;
                    currentDialog.show();
                }
                if ("RoomInvite".equals(action)) {
                    // Invite dialogs close themselves after 15000 ms if they are still showing;
                    // otherwise dismissDialog does nothing.
                    handler.postDelayed(() -> dismissDialog(dialog), 15000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void dismissDialog(ManagedDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }
}
