/*
 * Shows a non-cancelable dialog whose first text line is a string resource formatted with a
 * number, plus a checkbox and two buttons. Close only dismisses. The go button gets its handler in
 * showGiftHint, so it does nothing until that call. Once wired, go hands the checkbox state and
 * the clicked view to the caller's OnSendListener, then dismisses.
 */
package com.welreza.huahuo.function.chatroom.match;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.base.BaseDialog;

public class MatchGiftDialog extends BaseDialog {

    private TextView tvTips;
    private CheckBox ivChose;
    private TextView tvTips2;
    private Button btnClose;
    private Button btnGo;

    public MatchGiftDialog(Context context) {
        super(context);
        View view = getLayoutInflater().inflate(R.layout.dialog_match_gift, null);
        // Back presses and outside taps do not close it, so only the two buttons end the dialog.
        setCancelable(false);
        setContentView(view);

        tvTips = view.findViewById(R.id.tv_tips);
        ivChose = view.findViewById(R.id.iv_chose);
        tvTips2 = view.findViewById(R.id.tv_tips2);
        btnClose = view.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this::onCloseClick);
        btnGo = view.findViewById(R.id.btn_go);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    public void showGiftHint(int fireDot, OnSendListener listener) {
        // This is rebound on each call, so a later showGiftHint replaces the earlier listener.
        btnGo.setOnClickListener(view -> {
            onGoClick(listener, view);
        });

        tvTips.setText(String.format(getContext().getResources().getString(R.string.give_crane_firedot_hint), fireDot));
        show();
    }

    /**
     * 送出
     */
    private void onGoClick(OnSendListener listener, View view) {
        if (listener != null) {
            listener.send(ivChose.isChecked(), view);
        }
        dismiss();
    }

    public interface OnSendListener {
        void send(boolean keepSend, View v);
    }

}
