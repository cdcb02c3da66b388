/*
 * Runs phone-number login with an SMS code. Tapping get-code sends SmccCodeRequest; on success, a
 * 120-second countdown on that button blocks repeat requests. Login sends LoginRequest, stores the
 * AccountInfo, then connects to RongIM through RongCallbackHolder. Once connected, connectCallback
 * sets the current chat user and the connection listener, then opens profile completion or the
 * main screen. onDestroy cancels the countdown so no tick runs after the screen is gone.
 */
package com.welreza.huahuo.function.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.MainActivity;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.application.ConnectionStatusHandler;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.application.RongCallbackHolder;
import com.welreza.huahuo.function.account.info.AccountInfoActivity;
import com.welreza.huahuo.function.relation.NotStrangersManager;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.json.JSONObject;

public class LoginWithPhoneVerify extends SystemBarTintActivity {
    private EditText phoneEditText, codeEditText;
    private TextView getCodeButton, headerText;
    private Button loginButton;
    private ImageView backButton;
    /**
     * Created lazily on the first successful code request and reused after that; null until then,
     * which onDestroy checks.
     */
    private CodeCountDownTimer countDownTimer;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginWithPhoneVerify.class);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_phone_verify);
        initViews();
    }

    private void initViews() {
        phoneEditText = (EditText) findViewById(R.id.et_phone);
        codeEditText = (EditText) findViewById(R.id.et_ver_code);
        getCodeButton = (TextView) findViewById(R.id.btn_get_code);
        loginButton = (Button) findViewById(R.id.btn_login);
        backButton = (ImageView) findViewById(R.id.btn_back);
        headerText = (TextView) findViewById(R.id.tvHeaderText);

        getCodeButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        SpannableString spannableString = new SpannableString(getString(R.string.one_key_login_text1));
        // Colors characters 4 to 7 of the header text (end index 8 is exclusive). The string must
        // be at least 8 characters long, or setSpan throws IndexOutOfBoundsException.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6969")), 4, 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        headerText.setText(spannableString);
    }

    private View.OnClickListener clickListener = view -> onViewClick(view);

    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                requestVerifyCode();
                break;
            case R.id.btn_login:
                doLogin();
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Both fields must be non-empty; the phone is checked first, so only one toast appears.
     * Nothing checks the format. On success the account is stored before connectRongIm, which
     * reads its IM token. On failure the server message is toasted.
     */
    private void doLogin() {
        String phoneNumber = phoneEditText.getText().toString();
        String code = codeEditText.getText().toString();
        // TextUtils.isEmpty is true for both null and "".
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show(R.string.hint_input_login_number);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(R.string.hint_input_valide_code);
            return;
        }
        Task.create(LoginWithPhoneVerify.this)
                .after(new LoginRequest(new ResultListener() {
                    public void onLoginSuccess(AccountInfo info) {
                        AccountManager.getInstance().setAccountInfo(info);
                        connectRongIm();
                    }

                    @Override
                    public void result(Object o) {
                        onLoginSuccess((AccountInfo)o);
                    }

                    @Override
                    public void fail(ResultCode resultCode) {
                        ToastUtils.show(resultCode.getMsg());
                    }
                }, phoneNumber, code))
                .execute();
    }

    /**
     * The button is disabled before the request so repeated taps can't send duplicate requests. It
     * is re-enabled on failure, or by the timer's onFinish after a success.
     */
    private void requestVerifyCode() {
        String phoneNumber = phoneEditText.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show(R.string.hint_input_login_number);
            return;
        }
        getCodeButton.setEnabled(false);
        Task.create(LoginWithPhoneVerify.this)
                .after(new SmccCodeRequest(new ResultListener() {
                    public void startCountDown(JSONObject data) {
                        // A new tap after the countdown ends calls start() again on the same
                        // timer, which restarts the full 120 seconds.
                        if (countDownTimer == null) {
                            // 120000 ms in total with a tick every 1000 ms.
                            countDownTimer = new CodeCountDownTimer(
                                    120000, 1000);
                        }
                        countDownTimer.start();
                    }

                    @Override
                    public void result(Object object) {
                        startCountDown((JSONObject)object);
                    }

                    @Override
                    public void fail(ResultCode resultCode) {
                        ToastUtils.show(resultCode.getMsg());
                        getCodeButton.setEnabled(true);
                    }
                }, 0, phoneNumber))
                .execute();
    }

    class CodeCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: with 45300 ms left the label shows "45s".
            getCodeButton.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Unlocks the button and restores its label for a new request.
            getCodeButton.setEnabled(true);
            getCodeButton.setText(MyApplication.getAppContext().getResources().getString(R.string.user_count_down_timer_reset_text));
        }
    }

    /**
     * Registered with RongCallbackHolder as the user callback; the connect call itself uses the
     * holder's proxy.
     */
    RongIMClient.ConnectCallback connectCallback = new RongIMClient.ConnectCallback() {

        @Override
        public void onSuccess(String s) {
            onRongConnected(s);
        }

        public void onRongConnected(String s) {
            if (RongIM.getInstance() != null) {
                String name = AccountManager.getInstance().getAccountInfo().getUid();
                String nickName = AccountManager.getInstance().getAccountInfo().getNickName();
                String headSrc = AccountManager.getInstance().getAccountInfo().getAvatarSrc();
                // Chat user info is set only when both avatar and nickname are non-empty; the uid
                // serves as the user id.
                if (!TextUtils.isEmpty(headSrc) && !TextUtils.isEmpty(nickName)) {
                    io.rong.imlib.model.UserInfo userInfo = new io.rong.imlib.model.UserInfo(name, nickName, Uri.parse(headSrc));
                    RongIM.getInstance().setCurrentUserInfo(userInfo);
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                }

                // Messages sent after this won't carry the sender's user info.
                RongIM.getInstance().setMessageAttachedUserInfo(false);
                if (RongIM.getInstance() != null) {
                    RongIM.setConnectionStatusListener(new ConnectionStatusHandler(LoginWithPhoneVerify.this));
                }
                //是否需要完善账号信息
                if(AccountManager.getInstance().getAccountInfo().getStatus() == 1) {
                    AccountInfoActivity.start(LoginWithPhoneVerify.this);
                }else{
                    finishPage();
                    MainActivity.start(LoginWithPhoneVerify.this);
                }
            }
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            // Errors are only logged, and the user stays on this screen.
            Logger.log("RongIMClient onError", errorCode.getMessage());
        }

        @Override
        public void onTokenIncorrect() {
            Logger.log("connectRongIm:", "onTokenIncorrect");
        }

    };

    private void connectRongIm() {
        // If the token is null, no connection is made, so connectCallback never runs and this
        // screen doesn't navigate; non-strangers are still loaded.
        String mToken = AccountManager.getInstance().getAccountInfo().getImToken();
        Logger.log("wll", "mToken========" + mToken);
        // The callback is registered before connect so the proxy has a target when the result
        // arrives.
        RongCallbackHolder.setUserConnectCallback(connectCallback);
        if (mToken != null) {
            RongIM.connect(mToken, RongCallbackHolder.getConnectCallbackProxy());
        }
        NotStrangersManager.getInstance().loadNonStrangers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so onTick and onFinish don't touch the views of a destroyed
        // activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
