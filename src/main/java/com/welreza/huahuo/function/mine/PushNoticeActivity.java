/*
 * Settings screen for push notifications. It has two local switches (messages, interaction) stored
 * in preferences, a friend-on-mic switch whose state lives on the server, and a label showing
 * whether system notifications are on for the app. onCreate binds the views and builds the
 * permission dialog. loadSettings then reads the stored switches (on by default) and fetches the
 * server flag. onResume re-reads the system permission into noticeAllowed. The local switches
 * check it before turning on; when it is false they open the dialog, whose confirm leads to the
 * system notification settings.
 */
package com.welreza.huahuo.function.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.mine.bean.PushStatus;
import com.welreza.huahuo.function.mine.request.PushStatusRequest;
import com.welreza.huahuo.function.mine.request.GetPushStatusRequest;
import com.welreza.huahuo.manager.PreferenceHelper;
import com.welreza.huahuo.utils.DeviceUtils;
import com.welreza.huahuo.view.CustomDialogFragment;
import com.welreza.huahuo.view.DialogActionListener;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

/**
 * 设置--推送通知
 */
public class PushNoticeActivity extends SystemBarTintActivity {

    private CheckBox messageCheck;
    private CheckBox interactionCheck;
    private CheckBox friendCheck;
    private RelativeLayout noticeRow;
    private TextView statusText;
    private CustomDialogFragment permissionDialog;
    /**
     * Cached result of the system check. It is refreshed on every onResume, so it reflects changes
     * made in system settings before the switch handlers read it.
     */
    private boolean noticeAllowed;

    /**
     * Assigned in loadSettings during onCreate, before any click can reach the switch handlers
     * that write to it.
     */
    private PreferenceHelper pushSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_notice);
        initViews();
        loadSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshStatus();
    }

    private void initViews() {
        messageCheck = findViewById(R.id.cb_message);
        interactionCheck = findViewById(R.id.cbInteraction);
        friendCheck=findViewById(R.id.cbFriendOnMicrophoneNotice);

        noticeRow = findViewById(R.id.rl_open_notice_push);
        statusText = findViewById(R.id.tv_push_status);

        noticeRow.setOnClickListener(this::onOpenNoticeClick);
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        findViewById(R.id.rl_notice).setOnClickListener(this::onMessageClick);
        findViewById(R.id.rlInteraction).setOnClickListener(this::onInteractionClick);
        findViewById(R.id.rlFriendOnMicrophoneNotice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the opposite of the current state. The checkbox itself is flipped only
                // after the server accepts.
                setFriendNotify(!friendCheck.isChecked());

            }
        });

        permissionDialog = CustomDialogFragment.newInstance(R.drawable.notice_permisson, getString(R.string.open_notice_permission)
                , getString(R.string.open_notice_permission_hint)
                , getString(R.string.go_and_open)
                , getString(R.string.cancel));
        permissionDialog.setDialogListener(new DialogActionListener() {
            @Override
            public void onConfirm() {
                openNotificationSettings();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });
    }

    private void onOpenNoticeClick(View view) {
        openNotificationSettings();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Turning off always works. Turning on needs noticeAllowed; without it the dialog opens and
     * the box stays unchecked. Every branch saves the resulting state, so a blocked attempt writes
     * false.
     */
    private void onMessageClick(View view) {
        if (messageCheck.isChecked()) {
            messageCheck.setChecked(false);
        } else {
            if (!noticeAllowed) {
                permissionDialog.show(getSupportFragmentManager(), "push_notice");
            } else {
                messageCheck.setChecked(true);
            }
        }
        pushSettings.putBoolean("NOTICE_MESSAGE", messageCheck.isChecked());
        pushSettings.apply();
    }

    /**
     * Same rules as onMessageClick, stored under NOTICE_INTERACTION.
     */
    private void onInteractionClick(View view) {
        if (interactionCheck.isChecked()) {
            interactionCheck.setChecked(false);
        } else {

            if (!noticeAllowed) {
                permissionDialog.show(getSupportFragmentManager(), "push_notice");
            } else {
                interactionCheck.setChecked(true);
            }
        }
        pushSettings.putBoolean("NOTICE_INTERACTION", interactionCheck.isChecked());
        pushSettings.apply();
    }

    private void loadSettings() {
        //消息默认打开
        pushSettings=PreferenceHelper.getInstance(this);

        // Both switches default to true when no value has been saved yet.
        boolean notificationOpen = pushSettings.getBoolean("NOTICE_MESSAGE", true);
        messageCheck.setChecked(notificationOpen);

        boolean notificationInteractionOpen = pushSettings.getBoolean("NOTICE_INTERACTION", true);
        interactionCheck.setChecked(notificationInteractionOpen);


        Task.create(this)
                .with(new GetPushStatusRequest(new ResultListener<PushStatus>() {
                    @Override
                    public void result(PushStatus pushStatus) {

                        handlePushStatus(pushStatus);
                    }

                    private void handlePushStatus(PushStatus pushStatus) {
                        // Shows the server's flag. If the request fails, the box keeps its layout
                        // state.
                        friendCheck.setChecked(pushStatus.isAllowFriendMpNotify());
                    }

                    @Override
                    public void fail(ResultCode rc) {

                    }
                }))
                .execute();

    }

    private void setFriendNotify(boolean allow) {
        Task.create(this)
                .with(new PushStatusRequest(new ResultListener<Void>() {
                    @Override
                    public void result(Void aVoid) {
                        handleResult(aVoid);
                    }

                    private void handleResult(Void aVoid) {
                        // Flips the box on success. The request was built from the inverse of its
                        // state at click time. A failure leaves the box unchanged.
                        friendCheck.setChecked(!friendCheck.isChecked());
                    }

                    @Override
                    public void fail(ResultCode rc) {

                    }
                }, allow ? 1 : 0))
                .execute();
    }

    private void refreshStatus() {
        // Read in onResume, so returning from the settings screen updates both the label and the
        // switch rules.
        noticeAllowed = DeviceUtils.areNotificationsEnabled(this);

        showStatus(noticeAllowed);
    }

    private void showStatus(boolean allowed) {
        if (allowed) {
            statusText.setText(R.string.opened);
        } else {
            statusText.setText(R.string.closed);
        }
    }

    /**
     * First tries the app's notification settings page, giving the package and uid both through
     * platform extras and as "app_package"/"app_uid". Any exception while starting it falls back
     * to the app's details page in system settings.
     */
    private void openNotificationSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);

            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());

            intent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid);

            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);

            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }
    }

}
