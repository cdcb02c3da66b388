/*
 * Builds a two-button dialog that answers an InviteMicroNotifyMessage carried inside a
 * RongMessagePayload. The message's huodian amount selects free or charged wording. On accept,
 * huodian is compared with the account's gold. The result either sends an acceptance reply or
 * opens the payment screen.
 */
package com.welreza.huahuo.dialog.creator;

import android.content.Context;
import android.view.View;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.ActivityStack;
import com.welreza.huahuo.dialog.DialogCreator;
import com.welreza.huahuo.dialog.DialogPayload;
import com.welreza.huahuo.dialog.payload.RongMessagePayload;
import com.welreza.huahuo.dialog2.ManagedDialog;
import com.welreza.huahuo.dialog2.TwoSelectionDialog;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.chatroom.controller.ReplyManager;
import com.welreza.huahuo.function.chatroom.message.InviteMicroNotifyMessage;
import com.welreza.huahuo.function.pay.PayActivity;
import com.welreza.huahuo.function.room.bean.Microphone;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class InviteMicroDialogCreator implements DialogCreator {

    @Override
    public ManagedDialog createDialog(Context context, DialogPayload payload) {
        // Any other payload type yields null, so the manager shows nothing; message content of
        // another type throws ClassCastException here.
        if (payload instanceof RongMessagePayload) {
            RongMessagePayload msgPayload = (RongMessagePayload) payload;
            InviteMicroNotifyMessage message = (InviteMicroNotifyMessage) msgPayload.getMessage().getContent();
            Gson gson = new Gson();
            List<Microphone> microphones = gson.fromJson(message.getMicrophones(), new TypeToken<List<Microphone>>() {
            }.getType());

            TwoSelectionDialog dialog = new TwoSelectionDialog(context);
            dialog.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_invite_micro));
            // Zero huodian shows only the free title; any other value adds a second line with the
            // amount formatted into the pay message.
            if (message.getHuodian() == 0) {
                dialog.tvTips.setText(context.getString(R.string.title_invite_micro_free));
            } else {
                dialog.tvTips.setText(context.getString(R.string.title_invite_micro_charge));
                dialog.tvTips2.setVisibility(View.VISIBLE);
                dialog.tvTips2.setText(context.getString(R.string.msg_huodian_pay, message.getHuodian()));
            }
            dialog.btnGo.setText(context.getString(R.string.btn_accept));
            dialog.btnClose.setText(context.getString(R.string.btn_reject));

            dialog.btnGo.setOnClickListener(v -> {
                // The comparison is strict. With huodian 50, gold 30 opens the payment screen,
                // while gold 50 sends reply code 1 for this invite.
                if (AccountManager.getInstance().getAccountInfo().getGold() < message.getHuodian()) {
                    // 不足以上麦，挑去充值
                    dialog.dismiss();
                    // The flag passed to PayActivity depends on whether the chat room is in mic
                    // mode.
                    int rechargeFlag = ChatRoomManager.getInstance().isMicMode() ? 21 : 11;
                    PayActivity.startWithHint(ActivityStack.getInstance().getTopActivity(), 0, rechargeFlag, true);
                } else {
                    ReplyManager.getInstance().sendReply(1, message.getInviteId(), message.getInviteUId());
                    dialog.dismiss();
                }
            });
            dialog.btnClose.setOnClickListener(v -> {
                // Reject sends reply code 2 with the same invite ID and inviter ID before closing.
                ReplyManager.getInstance().sendReply(2, message.getInviteId(), message.getInviteUId());
                dialog.dismiss();
            });
            return dialog;
        }
        return null;
    }
}
