/*
 * Collects a phone number and SMS code, asks for the code through SmccCodeRequest and then binds
 * with BindMobileRequest, both run through Task.create. The code button stays disabled from the
 * request until it fails or a two-minute countdown ends, and a successful bind sets RESULT_OK
 * before closing.
 */
package com.welreza.huahuo.function.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.httplibrary.annotations.Fail;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import org.json.JSONObject;

/**
 * ClassName:BindPhoneActivity
 * Function: 三方登录后绑定手机号（短信验证码 + user/bindMobile）。以请求码 10001 打开，
 * 绑定成功返回 RESULT_OK，后续跳转由打开它的页面（启动页、登录页）在 onActivityResult 中完成
 */
public class BindPhoneActivity extends SystemBarTintActivity {
    /**
     * Used by start; it must match the code the opener checks in onActivityResult.
     */
    private static final int REQUEST_BIND_PHONE = 10001;
    // 绑定手机号的短信场景（0 登录，2 提现账号）
    private static final int SMS_SCENE_BIND = 1;

    private EditText phoneEditText, codeEditText;
    private TextView getCodeButton;
    private CountDownTimer countDownTimer;

    public static void start(Activity activity) {
        // startActivityForResult is needed so the opener receives the result set in onBindResult.
        activity.startActivityForResult(new Intent(activity, BindPhoneActivity.class), REQUEST_BIND_PHONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        phoneEditText = (EditText) findViewById(R.id.et_phone);
        codeEditText = (EditText) findViewById(R.id.et_ver_code);
        getCodeButton = (TextView) findViewById(R.id.btn_get_code);
        getCodeButton.setOnClickListener(v -> requestVerifyCode());
        findViewById(R.id.btn_bind).setOnClickListener(v -> bindPhone());
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
    }

    private void requestVerifyCode() {
        String phoneNumber = phoneEditText.getText().toString();
        // Only emptiness is checked here.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show(R.string.hint_input_login_number);
            return;
        }
        // Disabled before sending so repeated taps fire no more requests; fail re-enables it, and
        // success keeps it off until the countdown ends.
        getCodeButton.setEnabled(false);
        Task.create(this)
                .after(new SmccCodeRequest(new ResultListener<JSONObject>() {
                    @Override
                    public void result(JSONObject data) {
                        startCountDown();
                    }

                    @Override
                    public void fail(ResultCode resultCode) {
                        ToastUtils.show(resultCode.getMsg());
                        getCodeButton.setEnabled(true);
                    }
                }, SMS_SCENE_BIND, phoneNumber))
                .execute();
    }

    private void startCountDown() {
        // Built once and restarted on later sends, since start on the same CountDownTimer begins a
        // fresh two-minute run.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(120000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Seconds left, rounded down by integer division: 119500 ms shows 119s.
                    getCodeButton.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(R.string.user_count_down_timer_reset_text);
                }
            };
        }
        countDownTimer.start();
    }

    private void bindPhone() {
        String phoneNumber = phoneEditText.getText().toString();
        String code = codeEditText.getText().toString();
        // Both fields must be non-empty before the bind request is sent; the code button's state
        // plays no part.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show(R.string.hint_input_login_number);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(R.string.hint_input_valide_code);
            return;
        }
        Task.create(this)
                .after(new BindMobileRequest(phoneNumber, code))
                .execute();
    }

    @Result(BindMobileRequest.class)
    public void onBindResult(Object data) {
        setResult(RESULT_OK);
        finish();
    }

    @Fail(BindMobileRequest.class)
    public void onBindFail(ResultCode resultCode) {
        ToastUtils.show(resultCode.getMsg());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so no tick or finish touches views after the activity is gone; the timer is
        // null if no code was ever requested.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
