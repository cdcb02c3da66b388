/*
 * Non-cancelable dialog that presents an invitation carried in a Rong IM Message and lets the user
 * close it or accept. bindInvite fills the title and charge text and binds the go button. On go,
 * the account's gold balance is compared with the message's charge. If the balance falls short,
 * the payment screen opens; otherwise a reply request is sent, and the dialog closes on success or
 * failure.
 */
package com.welreza.huahuo.function.chatroom.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.base.BaseDialog;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.chatroom.message.ExclusiveModeInviteMsg;
import com.welreza.huahuo.function.chatroom.request.ChangeReplyRequest;
import com.welreza.huahuo.function.pay.PayActivity;
import com.welreza.huahuo.activity.ActivityStack;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import io.rong.imlib.model.Message;

import org.json.JSONObject;

public class ExclusiveModeInviteDialog extends BaseDialog {

    public TextView titleText;
    public TextView tipsText;
    public Button closeButton;
    public Button goButton;

    public ExclusiveModeInviteDialog(Context context) {
        super(context);
        View contentView = getLayoutInflater().inflate(R.layout.dialog_reply_exclusive_mode, null);
        // Back presses and outside taps cannot dismiss it; only the close button or the go flow
        // close it.
        setCancelable(false);
        setContentView(contentView);

        titleText = findViewById(R.id.tv_title);
        tipsText = findViewById(R.id.tv_tips);
        closeButton = findViewById(R.id.btn_close);
        goButton = findViewById(R.id.btn_go);

        closeButton.setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * The message content must be an ExclusiveModeInviteMsg, or the cast throws
     * ClassCastException.
     */
    public void bindInvite(Message msg) {

        ExclusiveModeInviteMsg message = (ExclusiveModeInviteMsg) msg.getContent();
        titleText.setText(message.getTitle());
        // Only a gender value of 1 makes the tip visible; for other values the layout's visibility
        // stays, though the text is still set below.
        if (AccountManager.getInstance().getAccountInfo().getGender() == 1) {
            tipsText.setVisibility(View.VISIBLE);
        }
        tipsText.setText(getContext().getString(R.string.tips_exclusive_mode_charge, message.getHuodian()));

        goButton.setOnClickListener(v -> onGoClicked(message, v));
    }

    private void onGoClicked(ExclusiveModeInviteMsg message, View v) {
        // The comparison is strictly greater-than, so a charge equal to the balance is allowed;
        // for example, a charge of 10 with 10 gold goes to enterRoom. The scene id passed to
        // PayActivity is 21 in mic mode and 11 otherwise.
        if (message.getHuodian() > AccountManager.getInstance().getAccountInfo().getGold()) { //余额不足
            dismiss();
            int sceneId = ChatRoomManager.getInstance().isMicMode()?21:11;
            PayActivity.startWithHint(ActivityStack.getInstance().getCurrentActivity(),0,sceneId,true);

        } else {
            enterRoom(message.getInviteId());
        }
    }

    private void enterRoom(String inviteId) {
        // The reply carries the invite id and 1. Either outcome dismisses the dialog, and a
        // failure also toasts the server message.
        Task.create(getContext()).after(new ChangeReplyRequest(new ResultListener<JSONObject>() {
            @Override
            public void result(JSONObject data) {
                onJoinSuccess(data);
            }

            @Override
            public void fail(ResultCode rc) {
                dismiss();
                ToastUtils.show(rc.getMsg());
            }

            public void onJoinSuccess(JSONObject data) {
                dismiss();
            }
        }, inviteId, 1)).execute();
    }
}
