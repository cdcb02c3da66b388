/*
 * Shows queued room invitations one at a time in a banner view, each with a five-second countdown
 * on the accept text. A main-looper Handler drives the cycle: a show message polls the next invite
 * and makes the banner visible. A hide message, sent one second after the countdown ends or after
 * a tap, hides the banner and schedules the next show a second later. Accept and reject both clear
 * pending messages, hide the banner and send UncoverReplyRequest with 1 or 2. inviteShowing and
 * the handler's queued show message decide whether enqueue must start the cycle; release stops the
 * timer and the handler.
 */
package com.welreza.huahuo.function.chatroom.view;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.message.RoomMaskOffInviteMessage;
import com.welreza.huahuo.function.chatroom.request.UncoverReplyRequest;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayDeque;
import java.util.Queue;

public class MaskOffInviteView {
    private static final int MSG_SHOW_INVITE = 1;
    private static final int MSG_HIDE_INVITE = 5;

    private ChatRoomFragment fragment;

    private View rootView;
    private ImageView closeButton;

    private TextView inviterText, acceptText;
    /**
     * Invites not yet displayed, in arrival order; enqueue adds to it and only the show message on
     * the main looper takes from it.
     */
    private Queue<RoomMaskOffInviteMessage> pendingInvites;

    private AcceptCountDownTimer countDownTimer;

    /**
     * True from a show until the next hide message. While it is true, enqueue leaves scheduling to
     * the hide-then-show chain.
     */
    private boolean inviteShowing;

    public MaskOffInviteView(ChatRoomFragment fragment, View rootView) {
        this.fragment = fragment;
        pendingInvites = new ArrayDeque<>();
        this.rootView = rootView;

        closeButton = this.rootView.findViewById(R.id.iv_close);

        inviterText = this.rootView.findViewById(R.id.tv_inviter);
        acceptText = this.rootView.findViewById(R.id.tv_accept);

        countDownTimer = new AcceptCountDownTimer();
    }

    /**
     * Invites are kept in arrival order. A show is scheduled only if none is already pending and no
     * invite is currently up, so a
     * burst of invites yields one scheduled show, and the hide-then-show chain works through the
     * rest.
     */
    public void enqueue(RoomMaskOffInviteMessage message) {
        pendingInvites.offer(message);
        if (!handler.hasMessages(MSG_SHOW_INVITE) && !inviteShowing) {
            handler.sendEmptyMessageDelayed(MSG_SHOW_INVITE, 1000);
        }
    }

    /**
     * Restarting the timer resets the countdown for each new invite. Names longer than four
     * characters are cut to four plus an ellipsis; a six-character name keeps its first four. A
     * null name leaves the previous inviter text in place.
     */
    private void showInvite(RoomMaskOffInviteMessage message) {
        countDownTimer.cancel();
        countDownTimer.start();
        String inviter = message.getFromName();
        if (inviter != null) {
            if (inviter.length() > 4) {
                inviter = inviter.substring(0, 4) + "...";
            }
            inviterText.setText(Html.fromHtml(String.format(fragment.getString(R.string.str_invite_mask_off), inviter)));
        }

        // The displayed count starts at 5, matching the timer's five-second length, until the
        // first tick updates it.
        acceptText.setText(String.format(fragment.getString(R.string.str_accept_gift), 5));

        acceptText.setOnClickListener(v -> onAcceptClicked(message, v));
        closeButton.setOnClickListener(v -> onRejectClicked(message, v));
    }

    private void onAcceptClicked(RoomMaskOffInviteMessage message, View view) {
        // Clearing every message also drops any pending show, so the next show comes only from the
        // hide message queued below.
        handler.removeCallbacksAndMessages(null);
        rootView.setVisibility(View.GONE);

        Task.create(fragment).with(new UncoverReplyRequest(new ResultListener<Void>() {
            @Override
            public void result(Void obj) {
            }

            @Override
            public void fail(ResultCode rc) {
                ToastUtils.show(rc.toString());
            }
        }, message.getInvitedId(), 1)).execute();

        // The check keeps a second hide from being queued. The hide message both resets
        // inviteShowing and schedules the next show.
        if (!handler.hasMessages(MSG_HIDE_INVITE)) {
            handler.sendEmptyMessageDelayed(MSG_HIDE_INVITE, 1000);
        }
    }

    /**
     * Follows the same steps as accept but replies with 2.
     */
    private void onRejectClicked(RoomMaskOffInviteMessage message, View view) {
        handler.removeCallbacksAndMessages(null);
        rootView.setVisibility(View.GONE);

        Task.create(fragment).with(new UncoverReplyRequest(new ResultListener<Void>() {
            @Override
            public void result(Void obj) {
            }

            @Override
            public void fail(ResultCode rc) {
                ToastUtils.show(rc.toString());
            }
        }, message.getInvitedId(), 2)).execute();

        if (!handler.hasMessages(MSG_HIDE_INVITE)) {
            handler.sendEmptyMessageDelayed(MSG_HIDE_INVITE, 1000);
        }
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_INVITE:
                    // An empty queue leaves the banner hidden and ends the chain until enqueue
                    // schedules a show again.
                    if (!pendingInvites.isEmpty()) {
                        RoomMaskOffInviteMessage message = pendingInvites.poll();
                        inviteShowing = true;
                        showInvite(message);
                        rootView.setVisibility(View.VISIBLE);
                    }
                    break;

                case MSG_HIDE_INVITE:
                    inviteShowing = false;
                    rootView.setVisibility(View.GONE);
                    // Schedules a show even when the queue is empty; that show then does nothing.
                    handler.sendEmptyMessageDelayed(MSG_SHOW_INVITE, 1000);
                    break;
            }
        }
    };

    private class AcceptCountDownTimer extends CountDownTimer {

        public AcceptCountDownTimer() {
            // Five seconds in one-second ticks. Integer division rounds the count down, so a tick
            // at 3999 ms remaining shows 3.
            super(5 * 1000, 1000);//总时长,计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            int count = (int) (millisUntilFinished / 1000);
            acceptText.setText(String.format(fragment.getString(R.string.str_accept_gift), count));
        }

        @Override
        public void onFinish() {     //计时完毕时触发
            acceptText.setText(String.format(fragment.getString(R.string.str_accept_gift), 0));
            // The banner stays up one more second showing 0 before the hide message closes it.
            handler.sendEmptyMessageDelayed(MSG_HIDE_INVITE, 1000);
        }
    }

    /**
     * Clears the fragment reference, cancels the countdown and removes every queued show and hide
     * message.
     */
    public void release() {
        fragment = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        handler.removeCallbacksAndMessages(null);
    }
}
