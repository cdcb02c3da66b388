/*
 * Handles a tapped push by logging its fields, then recording in JumpManager where the app should
 * go, chosen from the message name and its JSON data. Chat message names record a conversation
 * target, room invites a room id, and extension messages use a jumpTo code, the same codes used
 * for notification taps. After recording the jump, it opens PermissionActivity unless it is
 * already open. A push with an empty message name skips all routing and always starts
 * PermissionActivity. Every path returns true.
 */
package com.welreza.huahuo.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welreza.huahuo.activity.ActivityStack;
import com.welreza.huahuo.activity.PermissionActivity;
import com.welreza.huahuo.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHandler {
    private final static String TAG = "f";
    private PushHandler() {
    }

    /**
     * Always returns true; a parse failure is only logged, and no jump is recorded for it.
     */
    public static boolean handlePush(Context context, String pushId, String messageName, String messageData, String targetId, String targetName) {
        Logger.i(TAG,"pushId:"+pushId);
        Logger.i(TAG,"objectName:"+messageName);
        Logger.i(TAG,"targetId:"+targetId + " name:"+targetName);
        Logger.i(TAG,"pushData:"+messageData);
        // With no message name, PermissionActivity is started even when it is already open, and no
        // jump is recorded.
        if (TextUtils.isEmpty(messageName)) {
            Intent intent = new Intent(context, PermissionActivity.class);
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        // Text, voice and image messages record the conversation to open.
        if (messageName.equals("RC:TxtMsg")||messageName.equals("RC:VcMsg")||messageName.equals("RC:ImgMsg")) {
            JumpManager.setTargetJump(targetId, targetName);
        }
        // The key read here is roomId, while the extension payload below uses roomID.
        if (messageName.equals("HH:EnterRoomInviteNotify")) {
            if (!TextUtils.isEmpty(messageData)) {
                try {
                    JSONObject myData = new JSONObject(messageData);
                    // optLong gives 0 when roomId is absent.
                    JumpManager.setRoomJump(myData.optLong("roomId"));
                } catch (JSONException e) {
                    Logger.e(TAG, "" + e.getMessage());
                }
            }
        }
        if (messageName.equals("HH:ExtentionMessage")) {
            if (!TextUtils.isEmpty(messageData)) {
                try {
                    JSONObject data = new JSONObject(messageData);
                    // optInt gives 0 for a missing type, and then no jump is recorded.
                    int msgType = data.optInt("type");
                    if (msgType == 1) {
                        // The jump details sit in a nested data object, e.g.
                        // {"type":1,"data":{"jumpTo":3,"param":{"contentID":"9"}}} records moment
                        // 9.
                        JSONObject jumpData = data.optJSONObject("data");
                        JSONObject param = jumpData.optJSONObject("param");
                        // Codes 3 to 6 need a param object; codes outside 1 to 6 record nothing.
                        switch (jumpData.optInt("jumpTo")){
                            case 1:
                                JumpManager.setMainIndexJump(0);
                                break;
                            case 2:
                                JumpManager.setMainIndexJump(1);
                                break;
                            case 3:
                                if (param != null){
                                    JumpManager.setMomentJump(param.optString("contentID"));
                                }
                                break;
                            case 4:
                                if (param != null){
                                    JumpManager.setUrlJump(param.optString("url"));
                                }
                                break;
                            case 5:
                                if (param != null){
                                    JumpManager.setTopicJump(param.optString("topicName"));
                                }
                                break;
                            case 6:
                                if (param != null){
                                    JumpManager.setRoomJump(param.optLong("roomID"));
                                }
                                break;
                        }
                    }else if(msgType == 5)
                        JumpManager.setDefaultJump();
                } catch (JSONException e) {
                    Logger.e(TAG, "" + e.getMessage());
                }
            }

        }
        // Pick messages record a named target.
        if (messageName.equals("HH:PickMessage")){
            JumpManager.setNamedTargetJump(targetId, targetName);
        }
        // Runs after the jump is recorded, so the opened screen can act on it.
        ensurePermissionActivity(context);
        return true;
    }

    /**
     * Starts PermissionActivity only when it is not already open; NEW_TASK is needed because the
     * context may not be an activity.
     */
    private static void ensurePermissionActivity(Context context){
        if (!ActivityStack.getInstance().isActivityOpen(PermissionActivity.class)) {
            Intent intent = new Intent(context, PermissionActivity.class);
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
