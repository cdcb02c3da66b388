/*
 * Builds the room invitation dialog from an EnterRoomInviteNotifyMessage carried in a
 * RongContentPayload. The message supplies the exclusive-room value, huodian, head avatar and
 * name, and a JSON microphone list that is parsed and handed to the dialog. A single click
 * listener serves every button. btn_go enters the invited room after a camera permission check,
 * and any click closes the dialog.
 */
package com.welreza.huahuo.dialog.creator;

import android.Manifest;
import android.content.Context;
import android.support.v4.content.PermissionChecker;

import com.welreza.huahuo.R;
import com.welreza.huahuo.dialog.DialogCreator;
import com.welreza.huahuo.dialog.DialogPayload;
import com.welreza.huahuo.dialog.payload.RongContentPayload;
import com.welreza.huahuo.dialog2.BigAvatarSelectionDialog;
import com.welreza.huahuo.dialog2.ManagedDialog;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.chatroom.message.EnterRoomInviteNotifyMessage;
import com.welreza.huahuo.function.room.bean.Microphone;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.permission.PermissionUtils;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.util.Utils;

import java.util.List;

public class RoomInviteDialogCreator implements DialogCreator {
    @Override
    public ManagedDialog createDialog(Context ctx, DialogPayload p) {
        // Other payload types return null; content that is not an EnterRoomInviteNotifyMessage
        // throws ClassCastException.
        if (p instanceof RongContentPayload) {
            RongContentPayload payload = (RongContentPayload) p;
            BigAvatarSelectionDialog dialog = new BigAvatarSelectionDialog(ctx);
            EnterRoomInviteNotifyMessage message = (EnterRoomInviteNotifyMessage) payload.getContent();
            List<Microphone> microphones = (List<Microphone>) Utils.jsonToObject(message.getMicrophones(), new TypeToken<List<Microphone>>() {
            }.getType());
            // Read once, so both entry paths send the same invite ID.
            String inviteId = message.getInviteId();
            dialog.showContent(message.getExclusiveRoom(), message.getHuodian(), message.getHeadAvatar(),
                    message.getHeadName(), microphones, v -> {
                        if (v.getId() == R.id.btn_go) {
                            // Without CAMERA granted, entry waits for the permission request
                            // result; with it granted, the room is entered at once.
                            if (PermissionChecker.checkSelfPermission(ctx, Manifest.permission.CAMERA) != PermissionChecker.PERMISSION_GRANTED) {
                                String[] sources = {Manifest.permission_group.CAMERA};
                                PermissionUtils.with(sources).setPermissionListener(new PermissionUtils.PermissionListener() {
                                    @Override
                                    public void onGranted(List<String> permissions) {
                                        // Enters only when the granted list is non-empty; on
                                        // denial the permission toast is shown and the room is
                                        // never entered.
                                        if (permissions.size() >= 1) {
                                            ChatRoomManager.getInstance().enterRoomWithTips(ctx, message.getRoomId(), message.getPlayId(), 0, inviteId);
                                        }
                                    }

                                    @Override
                                    public void onDenied(List<String> permissionsGranted, List<String> permissionsDenied) {
                                        ToastUtils.show(R.string.permission_denied_forever_message);
                                    }

                                }).request();
                            } else {
                                ChatRoomManager.getInstance().enterRoomWithTips(ctx, message.getRoomId(), message.getPlayId(), 0, inviteId);
                            }
                        }
                        // Runs for every button, right after btn_go starts entry or a permission
                        // request, so the dialog closes while that request is still pending.
                        dialog.dismiss();
                    });
            return dialog;
        }
        return null;
    }
}
