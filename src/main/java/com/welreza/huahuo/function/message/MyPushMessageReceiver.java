/*
 * Receives Rong push callbacks. Arriving notifications are only logged. A tapped notification is
 * passed to PushHandler with its push id, object name, data, target id and target user name, and
 * PushHandler's return value is returned. Third-party push state errors are logged and then passed
 * to RongPushClient.resolveHWPushError together with the activity on top of ActivityStack.
 */
package com.welreza.huahuo.function.message;

import android.content.Context;

import com.welreza.huahuo.activity.ActivityStack;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.manager.PushHandler;

import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * 融云推送 接收
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

    public static final String TAG;

    static {
        TAG = "MyPushMessageReceiver";
    }

    /**
     * 接收服务器推送的通知消息，只记录日志。
     *
     * @param pushType 推送消息类型。 {@link PushType}
     * @return 始终返回 true
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage xiaoMiPushText) {
        Logger.log(TAG, "onNotificationMessageArrived:" + xiaoMiPushText.getPushContent());
        return true;
    }

    /**
     * 用户点击了通知，交给 PushHandler 处理
     *
     * @param pushType 推送消息类型。 {@link PushType}
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage xiaomiPushText) {
        Logger.log(TAG, "onNotificationMessageClicked:" + xiaomiPushText.getPushContent());

        // The result of PushHandler.handlePush becomes this callback's return value.
        return PushHandler.handlePush(context, xiaomiPushText.getPushId(), xiaomiPushText.getObjectName(),
                xiaomiPushText.getPushData(), xiaomiPushText.getTargetId(), xiaomiPushText.getTargetUserName());
    }


    /**
     * 第三方推送状态回调，将错误码交给
     * {@link RongPushClient#resolveHWPushError(android.app.Activity, long)} 处理。
     *
     * @param pushType    推送类型。 {@link PushType}
     * @param resultError 错误码
     */

    @Override
    public void onThirdPartyPushState(PushType pushType, String s, long resultError) {

        // The default handling runs before the error code is logged and resolved.
        super.onThirdPartyPushState(pushType, s, resultError);

        Logger.log(TAG, "onThirdPartyPushState errorCode:" + resultError);
        // The current activity from ActivityStack is passed along with the raw error code.
        RongPushClient.resolveHWPushError(ActivityStack.getInstance().getCurrentActivity(), resultError);
    }
}
