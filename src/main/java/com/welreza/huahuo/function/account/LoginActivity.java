/*
 * Runs the login screen: one-key carrier login through the JVerification SDK, QQ and WeChat
 * authorization, and links to the privacy and protocol terms. onCreate builds the views, schedules
 * SDK initialization and, from the logout type extra, may show an offline, banned or unregistered
 * dialog. Every successful path stores the returned AccountInfo in AccountManager and calls
 * navigateAfterLogin. That method connects messaging, then opens profile completion or finishes
 * this page and starts MainActivity. The QQ and WeChat profile fields are cleared on every click
 * and set only by the provider that succeeds, so any profile prefill comes from the path just
 * used. A failed one-key login falls back to LoginWithPhoneVerify.
 */
package com.welreza.huahuo.function.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.MainActivity;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.function.account.info.AccountInfoActivity;
import com.welreza.huahuo.function.message.RongMessageHelper;
import com.welreza.huahuo.function.thirdparty.ThirdPartyManager;
import com.welreza.huahuo.function.thirdparty.base.ThirdPartyProvider;
import com.welreza.huahuo.function.thirdparty.qq.QQAccessResult;
import com.welreza.huahuo.function.thirdparty.qq.QqAccessProvider;
import com.welreza.huahuo.function.thirdparty.wechat.WxAccessResult;
import com.welreza.huahuo.function.webview.WebviewActivity;
import com.welreza.huahuo.h5.TermManager;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.view.CommonDialog;
import com.tencent.tauth.Tencent;
import com.renrerel.devkit.httplibrary.annotations.Fail;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.ScheduleRunnable;
import com.renrerel.devkit.schedule.Task;

public class LoginActivity extends SystemBarTintActivity {
    /**
     * Used as the Logger tag for one-key login results.
     */
    public static final String logTag = LoginActivity.class.getName();
    private Button loginButton;
    private TextView qqLoginButton, wxLoginButton, privacyView, protocolView;
    /**
     * Profile from the last successful WeChat authorization; navigateAfterLogin uses its avatar
     * and nickname to prefill profile completion.
     */
    private WxAccessResult wxAccessResult;
    /**
     * Profile from the last successful QQ authorization; navigateAfterLogin checks it only when
     * the WeChat field is null.
     */
    private QQAccessResult qqAccessResult;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * onCreate reads the extra: 1 shows the offline dialog, 2 the banned dialog, 3 the
     * unregistered dialog, and any other value shows none.
     */
    public static void startWithLogoutType(Context context,int logoutType) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("INTENT_LOGOUT_TYPE",logoutType);
        context.startActivity(intent);
    }

    private int logoutType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        setStatusBarTint(R.color.white);
        // Defaults to 0 when the extra is missing, as it is with start(), so no dialog is shown.
        logoutType = getIntent().getIntExtra("INTENT_LOGOUT_TYPE",0);
        initViews();
        // Initializes the one-key login SDK through the Task scheduler instead of inline in
        // onCreate.
        Task.create(this)
                .after(new JVerifyInitTask())
                .execute();

        if (logoutType == 1){
            showOfflineDialog();
        }else if (logoutType == 2){
            showBannedDialog();
        }else if (logoutType == 3){
            showUnregisteredDialog();
        }
    }

    private void initViews() {
        loginButton = (Button) findViewById(R.id.btn_login);
        qqLoginButton = (TextView) findViewById(R.id.btn_qq_login);
        wxLoginButton = (TextView) findViewById(R.id.btn_wx_login);
        privacyView = (TextView) findViewById(R.id.tv_privacy);
        protocolView = (TextView) findViewById(R.id.tv_protocol);

        // Underlines both term links so they read as tappable.
        privacyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        protocolView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        bindClickListeners();
    }

    /**
     * All five views share one listener, which dispatches on the view id.
     */
    private void bindClickListeners() {
        loginButton.setOnClickListener(clickListener);
        wxLoginButton.setOnClickListener(clickListener);
        qqLoginButton.setOnClickListener(clickListener);
        privacyView.setOnClickListener(clickListener);
        protocolView.setOnClickListener(clickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for these request codes go to the Tencent SDK together with the listener held by
        // QqAccessProvider.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, QqAccessProvider.getListener());
        }
        // Only RESULT_OK for request code 10001 moves on to navigation; any other result leaves
        // the user on this screen.
        if (requestCode == 10001){
            if (resultCode == RESULT_OK){
                navigateAfterLogin();
            }
        }
        // Called last so the base class still receives every result after the QQ handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Exchanges the one-key login token for an AccountInfo. On success the account is stored
     * before navigating, because navigateAfterLogin reads it back from AccountManager. On failure
     * the server message is toasted. The listener is raw, so result() casts its argument to
     * AccountInfo.
     */
    private void loginWithJpush(String token) {
        Task.create(this)
                .after(new JpushLoginRequest(new ResultListener() {
                    public void onJpushLoginSuccess(AccountInfo accountInfo) {
                        AccountManager.getInstance().setAccountInfo(accountInfo);
                        navigateAfterLogin();
                    }

                    @Override
                    public void result(Object data) {
                        onJpushLoginSuccess((AccountInfo)data);
                    }

                    @Override
                    public void fail(ResultCode resultCode) {
                        ToastUtils.show(resultCode.getMsg());
                    }
                },token))
                .execute();
    }

    /**
     * Annotated as the success handler for LoginRequest; stores the account, then navigates.
     */
    @Result(LoginRequest.class)
    public void onLoginResult(AccountInfo accountInfo) {
        AccountManager.getInstance().setAccountInfo(accountInfo);
        navigateAfterLogin();
    }

    /**
     * Success handler for the QQ and WeChat open-id login. The account is stored before the sbm
     * check, so AccountManager holds it on both branches.
     */
    @Result(OpenIdLoginRequest.class)
    public void onOpenIdLoginResult(AccountInfo accountInfo){
        AccountManager.getInstance().setAccountInfo(accountInfo);
        if(accountInfo.getSbm() == 1) {
            BindPhoneActivity.start(this);//1表示需要绑定手机号
        } else {
            navigateAfterLogin();
        }
    }

    /**
     * Failure handler for LoginRequest: re-enables the login button and toasts the server's
     * message.
     */
    @Fail(LoginRequest.class)
    public void onFail(ResultCode resultCode) {
        loginButton.setEnabled(true);
        ToastUtils.show(resultCode.getMsg());
    }

    /**
     * Scheduled from onCreate. It passes the application context to the SDK, and that context
     * outlives this activity.
     */
    private class JVerifyInitTask extends ScheduleRunnable {

        @Override
        protected void scheduleRun() throws Exception {
            // 关闭调试模式
            JVerificationInterface.setDebugMode(false);
            // 极光一键登录初始化
            JVerificationInterface.init(MyApplication.getAppContext(), (code, message) -> {
                onInitResult(code, message);
            });
        }
        private void onInitResult(int code, String message) {
        }

        @Override
        public void cancel() {

        }
    }

    /**
     * Connects messaging first. The status value then decides between profile completion and the
     * main screen.
     */
    private void navigateAfterLogin() {
        RongMessageHelper.connect();
        // 是否需要完善账号信息
        if(AccountManager.getInstance().getAccountInfo().getStatus() == 1) {
            // WeChat is checked before QQ. Each click clears both fields, so at most the provider
            // just used has filled one of them.
            if (wxAccessResult != null) {
                AccountInfoActivity.startWithProfile(this, wxAccessResult.getHeadimgurl(), wxAccessResult.getNickname());
            } else if (qqAccessResult != null) {
                AccountInfoActivity.startWithProfile(this, qqAccessResult.getFigureurl_qq_1(), qqAccessResult.getNickname());
            }else{
                AccountInfoActivity.start(this);
            }
        }else{
            finishPage();
            MainActivity.start(this);
        }
    }


    /**
     * 三方登录，微信
     */
    private void loginWithWechat() {
        // On success, keeps the WeChat profile and sends an OpenIdLoginRequest with source 2; its
        // result reaches onOpenIdLoginResult. On failure, toasts the provider's message.
        ThirdPartyManager.getInstance().loginWithWeChat(this,new ThirdPartyProvider.ProviderCallback<WxAccessResult>() {
            @Override
            public void onSuccess(WxAccessResult result) {
                wxAccessResult = result;
                Task.create(LoginActivity.this)
                        .after(new OpenIdLoginRequest(result.getOpenid(),2))
                        .execute();
            }

            @Override
            public void onFailure(String errorMessage) {
                ToastUtils.show(errorMessage);
            }
        });
    }

    /**
     * 三方登录，qq
     */
    private void loginWithQq() {
        // Same flow as WeChat, but keeps the QQ profile and sends source 1.
        ThirdPartyManager.getInstance().loginWithQq(this,new ThirdPartyProvider.ProviderCallback<QQAccessResult>() {
            @Override
            public void onSuccess(QQAccessResult result) {
                qqAccessResult = result;
                Task.create(LoginActivity.this)
                        .after(new OpenIdLoginRequest(result.getOpenid(),1))
                        .execute();
            }

            @Override
            public void onFailure(String errorMessage) {
                ToastUtils.show(errorMessage);
            }
        });
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cleared before every dispatch so an older third-party profile never leaks into a new
            // login attempt.
            qqAccessResult = null;
            wxAccessResult = null;
            switch (v.getId()) {
                case R.id.btn_login:
                    OneKeyLoginHelper.login(new OneKeyLoginHelper.OneKeyLoginListener() {
                        @Override
                        public void onLoginResult(int code, String content, String operator) {
                            Logger.log(logTag, "code:" + code + "content:" + content);
                            switch (code) {
                                // On code 6000 the content string is the token sent to the server
                                // by loginWithJpush.
                                case 6000:
                                    loginWithJpush(content);
                                    break;
                                // Code 6002 is ignored: no toast and no fallback.
                                case 6002:
                                    break;
                                case 6004:
                                    ToastUtils.show(R.string.str_login_ing);
                                    break;
                                // Any other code shows the SDK's message and opens SMS-code login
                                // instead.
                                default:
                                    // 其他情况，显示提示并进入验证码登录页面
                                    ToastUtils.show(content);
                                    LoginWithPhoneVerify.start(LoginActivity.this);
                                    break;
                            }
                        }

                        @Override
                        public void onLoginEvent(int JVCode, String s) {
                        }
                    });
                    break;
                case R.id.btn_qq_login:
                    loginWithQq();
                    break;
                case R.id.btn_wx_login:
                    loginWithWechat();
                    break;
                case R.id.tv_privacy:
                    // Term type 2 is the privacy page and 1 the protocol page. The URL is fetched
                    // first, then opened in WebviewActivity. Here this is the anonymous listener,
                    // so the method references point to its own helpers.
                    TermManager.fetchTermUrl(2, this::openPrivacyPage);
                    break;
                case R.id.tv_protocol:
                    TermManager.fetchTermUrl(1, this::openProtocolPage);
                    break;
            }
        }

        private void openPrivacyPage(String url) {
            WebviewActivity.launchWithoutFlags(LoginActivity.this, url, false);
        }

        private void openProtocolPage(String url) {
            WebviewActivity.launchWithoutFlags(LoginActivity.this, url, false);
        }
    };

    /**
     * Neither the back key nor an outside touch closes it; the only way out offered is the
     * acknowledge button.
     */
    private void showOfflineDialog(){
        //弹出提示框
        CommonDialog.CommonDialogBuilder dialog = new CommonDialog.CommonDialogBuilder(this);
        dialog.setTitleRes(R.string.str_offline);
        dialog.setMessage(getString(R.string.str_login_for_other_devices));
        dialog.setPositiveButton(R.string.str_ikown, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Same non-cancelable setup as the offline dialog, but it has only a message and no title.
     */
    private void showBannedDialog(){
        //弹出提示框
        CommonDialog.CommonDialogBuilder dialog = new CommonDialog.CommonDialogBuilder(this);
        dialog.setMessageRes(R.string.im_chat_tips_baned);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton(R.string.str_ikown, null);
        dialog.show();
    }

    /**
     * Unlike the other two dialogs, this one keeps the builder's default cancelability.
     */
    private void showUnregisteredDialog(){
        CommonDialog.CommonDialogBuilder dialogBuilder = new CommonDialog.CommonDialogBuilder(this);
        dialogBuilder.setTitleRes(R.string.you_unregister_account_success)
                .setPositiveButton(R.string.str_ikown,null)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
}
