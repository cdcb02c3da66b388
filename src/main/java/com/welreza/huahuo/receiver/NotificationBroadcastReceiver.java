/*
 * Handles taps and dismissals of the app's notifications. The notification id equals the JUMP_TYPE
 * extra, so that value is used to cancel it. On a click, the target carried in the intent's extras
 * is handed to JumpManager and MainActivity is then started.
 */
package com.welreza.huahuo.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welreza.huahuo.activity.MainActivity;
import com.welreza.huahuo.manager.JumpManager;

/**
 * 通知状态变化监听
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction(); // 行为
        // -1 marks an intent without a jump type; then nothing is cancelled and no case below
        // matches.
        int jumpType = intent.getIntExtra("JUMP_TYPE", -1); // 跳转类型

        // 通知被点击或取消时，移除通知
        if (jumpType != -1) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(jumpType);
        }

        if ("NOTIFICATION_CLICKED".equals(action)) { // 通知被点击
            // Types other than 1, 4 and 6 only get the cancel above, with no navigation.
            switch (jumpType) {
                // 跳转到互动房间页
                case 1:
                    // A missing ROOM_ID reads as 0.
                    long roomId = intent.getLongExtra("ROOM_ID", 0);
                    JumpManager.setRoomJump(roomId);
                    startMainActivity(context);
                    break;

                case 4: // 跳转到动态详情页
                    JumpManager.setMomentJump(intent.getStringExtra("MOMENT_ID"));
                    startMainActivity(context);
                    break;

                case 6: // 跳转到标签页
                    JumpManager.setTopicJump(intent.getStringExtra("TOPIC_NAME"));
                    startMainActivity(context);
                    break;
            }

        } else if ("NOTIFICATION_CANCELLED".equals(action)) { // 通知被取消
        }
    }

    /**
     * 启动主Activity
     * 主要用在跳转页面之前
     */
    private void startMainActivity(Context context) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        // NEW_TASK is required because a receiver's context is not an Activity.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(mainIntent);
    }

    /**
     * 创建通知被点击时的Intent
     * @param jumpType 跳转类型{@link JumpManager}
     */
    public static Intent createClickIntent(Context context, int jumpType) {
        // Only the action and jump type are set here; extras such as ROOM_ID that onReceive reads
        // must be added by the caller.
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction("NOTIFICATION_CLICKED");
        intent.putExtra("JUMP_TYPE", jumpType);
        return intent;
    }
}
