/*
 * Shows a bottom-anchored, non-cancelable invite sheet with a countdown. The countdown starts on
 * the first show. When it runs out, it fires the OnUpListener, or closes the dialog if the app is
 * in the background. The timer lives only between show and either dismiss or window detach, which
 * both cancel and drop it, so a later show restarts the full count. The accept button fires the
 * same listener as the timeout, while cancel only dismisses.
 */
package com.welreza.huahuo.function.chatroom.view;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.utils.DensityUtils;

import java.lang.ref.WeakReference;

public class AutoInviteDialog extends Dialog {

    private int seconds;
    private TextView cancelButton, timeView,titleView;
    private TextView acceptButton;
    private LinearLayout upNowLayout;
    private InviteCountdownTimer countdown;
    private OnUpListener upListener;

    public interface OnUpListener {
        void onUp();
    }

    public AutoInviteDialog(Context context, int seconds) {
        super(context, R.style.CallVoiceAndVideoStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.picker_dialog);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        setCancelable(false);

        // Content is sized to DensityUtils.screenWidth with wrapped height, so the sheet spans the
        // full screen width at the bottom.
        setContentView(getLayoutInflater().inflate(R.layout.dialog_room_micro_auto_invite, null), new ViewGroup.LayoutParams(DensityUtils.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        this.seconds = seconds;
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        acceptButton = (TextView) findViewById(R.id.btn_accept);
        upNowLayout = (LinearLayout) findViewById(R.id.ll_up_now);
        timeView = (TextView) findViewById(R.id.tv_time);
        titleView = (TextView) findViewById(R.id.tv_title);
        cancelButton.setOnClickListener(v -> onCancelClick(v));
        acceptButton.setOnClickListener(v -> onAcceptClick(v));

        // Account gender code 1 shows the up-now layout and hides the title; any other code shows
        // the title and hides the up-now layout.
        if (AccountManager.getInstance().getAccountInfo().getGender() == 1) {
            titleView.setVisibility(View.GONE);
            upNowLayout.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            upNowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Needs setUpListener to have been called first, since unlike the timeout path there is no
     * null check here; dismissing is left to the listener.
     */
    private void onAcceptClick(View view) {
        upListener.onUp();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    @Override
    public void show() {
        super.show();

        // The null check keeps a repeated show from starting a second timer on top of a running
        // one.
        if (countdown == null) {
            // Seconds are converted to milliseconds with a one-second tick interval; for example,
            // 10 gives a 10000 ms timer.
            countdown = new InviteCountdownTimer(timeView, seconds * 1000);
            countdown.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        if (countdown != null) {
            countdown.cancel();
            // Clearing the reference lets the next show create a fresh timer that counts from the
            // full duration again.
            countdown = null;
        }

    }

    private class InviteCountdownTimer extends CountDownTimer {

        private WeakReference<TextView> timeViewRef;

        public InviteCountdownTimer(TextView timeView, long millisInFuture) {
            super(millisInFuture, 1000L);
            timeViewRef = new WeakReference<>(timeView);
        }

        @Override
        public void onTick(long l) {
            // Integer division truncates, so a tick with 9985 ms remaining displays 9.
            timeViewRef.get().setText(l / 1000 + "");
        }

        @Override
        public void onFinish() {
            // With no listener set, the finished countdown does nothing and the dialog stays open.
            if (upListener != null) {
                //如果当前在后台，那么不弹dialog
                if (!MyApplication.getInstance().isInBackground()) {
                    upListener.onUp();
                } else {
                    dismiss();
                }
            }
        }

    }

    public void setUpListener(OnUpListener listener) {
        this.upListener = listener;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countdown != null) {
            countdown.cancel();
            countdown = null;
        }
    }
}
