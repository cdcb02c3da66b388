/*
 * Base activity that handles work every screen needs. On create it registers the activity for
 * events through MyApplication and pushes it onto ActivityStack; on destroy it undoes both, and it
 * reports resume and pause to the analytics agent. Every saved state carries an isDestory flag. So
 * when an activity is recreated from a bundle, the first one to notice (unless it is
 * PermissionActivity) sets ActivityStack's restoring flag, re-checks login, opens
 * PermissionActivity and finishes itself. Its event handlers re-check login when the IM client is
 * kicked offline and log out on an account ban.
 */
package com.welreza.huahuo.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.application.RongCallbackHolder;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.IsLoginRequest;
import com.welreza.huahuo.function.message.event.AccountBanMessageEvent;
import com.umeng.analytics.MobclickAgent;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

/**
 * ClassName:IActivity
 * Function: Activity的基类
 */
public class IActivity extends AppCompatActivity {

    protected boolean resumable = true;
    /**
     * True from onStop until the next onResume.
     */
    private boolean stopped = false;

    // 页面名称
    protected String pageName;

    protected void onCreate(Bundle mbundle) {
        super.onCreate(mbundle);
        MyApplication.registerEvent(this);
        ActivityStack.getInstance().pushActivity(this);
        // A non-null bundle holding isDestory true means this instance is being recreated from
        // state that onSaveInstanceState wrote.
        if (mbundle != null) {
            boolean isdestroy = mbundle.getBoolean("isDestory", false);
            // While ActivityStack's restoring flag stays set, other recreated activities skip this
            // block, so only one redirect happens. PermissionActivity is excluded so it does not
            // redirect to itself.
            if (!ActivityStack.isRestoring() && isdestroy) {
                   if (getClass() != PermissionActivity.class) {
                       ActivityStack.setRestoring(true);
                       checkConnection();
                       Logger.log("jump", "trigger destroy activity = " + getClass().toString());
                       PermissionActivity.start(this);
                       finish();
                   }
            }
        }
    }

    /**
     * Asks the server whether the session is still logged in. On success it reconnects the IM
     * client with the stored token unless it is already connected; on failure code 10003 it logs
     * out with code 1, and any other code is ignored.
     */
    private void checkConnection() {
        Task.create(this)
                .with(new IsLoginRequest(new ResultListener<Void>() {
                    @Override
                    public void result(@Nullable Void data) {
                        ConnectionStatus status = RongIMClient.getInstance().getCurrentConnectionStatus();
                        if (!status.equals(ConnectionStatus.CONNECTED)) {
                            //连接融云服务器
                            String token = AccountManager.getInstance().getAccountInfo().getImToken();
                            RongIMClient.connect(token, RongCallbackHolder.getConnectCallbackProxy());
                        }
                    }

                    @Override
                    public void fail(@NonNull ResultCode result) {
                        if (result.getCode() == 10003) {
                            AccountManager.getInstance().logoutWithCode(IActivity.this, 1);
                        }
                    }
                }))
                .execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Every saved bundle carries this flag, which onCreate reads to detect recreation.
        outState.putBoolean("isDestory", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removes this activity from ActivityStack after the default back handling has run.
        ActivityStack.getInstance().popActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        stopped = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.unregisterEvent(this);
        ActivityStack.getInstance().removeActivity(this);
    }

    public void resetSession() {
        // Clears the whole ActivityStack, not only this activity.
        ActivityStack.getInstance().clearStack();
    }

    @Override
    public void finish() {
        Logger.log("jump", "finish activity = " + getClass().toString());
        super.finish();
    }

    /**
     * Delivered through the registration made in onCreate. Only KICKED_OFFLINE_BY_OTHER_CLIENT
     * triggers a login re-check; other statuses are ignored.
     */
    public void onEventMainThread(RongIMClient.ConnectionStatusListener.ConnectionStatus event) {
        if (event == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
            checkConnection();
        }
    }

    /**
     * Any ban event logs out with code 2, whatever the event holds.
     */
    public void onEventMainThread(AccountBanMessageEvent event) {
        AccountManager.getInstance().logoutWithCode(IActivity.this, 2);
    }
}
