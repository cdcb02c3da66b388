/*
 * Sends the current user's reply to a mic invite as an InviteReplyRequest run through a Task.
 * sendReply sends reply 2 at once. Any other value first needs camera permission, asked for when
 * missing, and is then sent as 1. On success, an accepted reply (1) posts a MicInviteAcceptedEvent
 * through MyApplication so other parts of the app can react. A single shared instance is reached
 * through getInstance.
 */
package com.welreza.huahuo.function.chatroom.controller;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.PermissionChecker;

import com.welreza.huahuo.R;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.function.chatroom.payload.MicInviteAcceptedEvent;
import com.welreza.huahuo.function.chatroom.request.InviteReplyRequest;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.util.List;

import org.json.JSONObject;

public class ReplyManager {

    /**
     * The holder class is not loaded until getInstance first touches it, so the singleton is built
     * lazily and once, with the JVM's class-init locking.
     */
    private static class InstanceHolder{
        public static ReplyManager INSTANCE = new ReplyManager();
    }

    public static ReplyManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    public void sendReply(final int reply,final String inviteId,final String inviteUid){
        // Reply 2 skips the camera check entirely; for example sendReply(2, id, uid) goes straight
        // to the request with reply 2.
        if(reply == 2){
            doReply(reply,inviteId,inviteUid);
            return;
        }

        // Every value other than 2 reaches this branch and is sent as 1, so sendReply(3, id, uid)
        // sends reply 1 once the camera is allowed.
        if (PermissionChecker.checkSelfPermission(MyApplication.getAppContext(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            com.welreza.huahuo.utils.permission.PermissionUtils.with(new String[]{Manifest.permission_group.CAMERA})
                    .setPermissionListener(new com.welreza.huahuo.utils.permission.PermissionUtils.PermissionListener() {
                        @Override
                        public void onGranted(List<String> grantedList) {
                            // Any non-empty granted list is enough to send; an empty list sends
                            // nothing.
                            if (grantedList.size() >= 1) {
                                doReply(1, inviteId, inviteUid);
                            }
                        }

                        @Override
                        public void onDenied(List<String> deniedList, List<String> foreverDeniedList) {
                            // When the user denies, no reply request is sent at all; the user only
                            // sees the toast.
                            ToastUtils.show(R.string.permission_denied_forever_message);
                        }
                    }).request();
        } else {
            // Permission is already held, so the reply goes out immediately as 1.
            doReply(1, inviteId, inviteUid);
        }
    }

    /**
     * Builds the request with invite id, uid and reply code and runs it via Task; the listener
     * runs when the request finishes.
     */
    private void doReply(final int reply, String inviteId, String uid) {
        Task.create(MyApplication.getAppContext())
                .after(new InviteReplyRequest(new ResultListener() {

                    @Override
                    public void result(Object data) {
                        // The cast assumes the request delivers a JSONObject on success; the
                        // object itself is only logged, not read.
                        onReplySuccess((JSONObject) data);
                    }

                    @Override
                    public void fail(ResultCode code) {
                        // On failure the server's message is shown as a toast and nothing is
                        // retried.
                        ToastUtils.show(code.getMsg());
                    }

                    public void onReplySuccess(JSONObject json) {
                        Logger.info("doReply success");
                        // Only an accepted reply announces the event; replies with other codes
                        // just log success.
                        if (reply == 1) {
                            MyApplication.postEvent(new MicInviteAcceptedEvent());
                        }
                    }
                }, inviteId, uid, reply)).execute();
    }

}
