/*
 * Splash screen that decides where the app goes next. A launch image URL cached by the previous
 * start is shown with a countdown, and MSG_ENTER_NEXT fires after 3000 ms to go to main or login.
 * Meanwhile fetchAppLaunch refreshes the cached image, H5 ad and tab settings for the next launch.
 * A logged-in user gets a token login, which goes to main on success when there is no image; a
 * user who is not logged in and has no image goes straight to login. Navigation retries every 100
 * ms through the handler until the application is initialized, and finish() drops all pending
 * handler work.
 */
package com.welreza.huahuo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.function.account.AccountInfo;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.BindPhoneActivity;
import com.welreza.huahuo.function.account.LoginActivity;
import com.welreza.huahuo.function.account.TokenLoginRequest;
import com.welreza.huahuo.function.account.info.AccountInfoActivity;
import com.welreza.huahuo.function.app.AppLaunchBean;
import com.welreza.huahuo.function.app.AppLaunchRequest;
import com.welreza.huahuo.function.message.RongMessageHelper;
import com.welreza.huahuo.function.webview.WebviewActivity;
import com.welreza.huahuo.manager.PreferenceHelper;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * ClassName:LaunchPageActivity
 * Function: 启动页，展示广告图后跳转到登录或主界面
 */

public class LaunchPageActivity extends SystemBarTintActivity {
    /**
     * Handler message codes; NEXT_EDIT_INFO is the request code that onActivityResult checks.
     */
    private static final int MSG_LOGOUT = 2;
    private static final int MSG_ENTER_NEXT = 3;
    private static final int MSG_NEXT_LOGIN = 4;
    private static final int MSG_NEXT_MAIN = 5;
    private static final int MSG_SHOW_LAUNCH_IMAGE = 6;
    private static final int MSG_GOTO_H5_AD = 7;
    private static final int NEXT_EDIT_INFO = 10001;
    /**
     * Preference keys that fetchAppLaunch writes and that onCreate reads on the following launch.
     */
    private static final String LAUNCH_IMAGE_URL = "launchPageImgNetUrl";
    private static final String LAUNCH_IMAGE_ID = "launchPageImgNetId";
    private static final String LAUNCH_PAGE_H5_AD = "launch_page_h5_ad";

    private ImageView launchImage;
    private TextView adCountdownText;
    private String launchImgUrl;
    private String launchImgId;
    private String launchH5Url;
    private PreferenceHelper settings;
    /**
     * Set when the token login succeeds; openH5Ad keeps waiting for it while loggedIn is true.
     */
    private boolean tokenLoginDone = false;
    /**
     * Starts from AccountManager's login state and is cleared if the token login fails while a
     * launch image is shown, so the timer and skip then go to login.
     */
    private boolean loggedIn = false;
    /**
     * Set on token login success; only then does the skip button go to main.
     */
    private boolean pendingNext = false;
    /**
     * Seconds on the skip label. The runnable lowers it once per second, showing 2s, 1s and then
     * 0s, and stops scheduling itself when it reaches 0.
     */
    private int countdown = 3;
    /**
     * True when a cached image URL existed at start; the token login callbacks then leave
     * navigation to the timer and the skip button.
     */
    private boolean hasLaunchImage;
    private boolean adTimeUp;

    public static void start(Context context) {
        Intent starter = new Intent(context, LaunchPageActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate and setContentView, because
        // features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_page);
        launchImage = (ImageView) findViewById(R.id.mLaunchPageIv);
        adCountdownText = (TextView) findViewById(R.id.ad_time_tv);
        settings = PreferenceHelper.getInstance(MyApplication.getAppContext());
        launchImgUrl = settings.getString(LAUNCH_IMAGE_URL, "");
        // This stored id is sent with AppLaunchRequest in fetchAppLaunch.
        launchImgId = settings.getString(LAUNCH_IMAGE_ID, "0");
        launchH5Url = settings.getString(LAUNCH_PAGE_H5_AD, "");
        // The image comes from the previous launch's fetch. When there is none, no timer is
        // scheduled and navigation depends only on the login path below.
        if (!TextUtils.isEmpty(launchImgUrl)) {
            showLaunchImage(launchImgUrl, launchImage);
            hasLaunchImage = true;
            handler.sendEmptyMessageDelayed(MSG_ENTER_NEXT, 3000);
        }
        launchImage.setOnClickListener(this::onAdClick);
        fetchAppLaunch();
        loggedIn = AccountManager.getInstance().isLogin();
        if (AccountManager.getInstance().isLogin()) {
            Task.create(this)
                    .with(new TokenLoginRequest(new ResultListener<AccountInfo>() {
                        @Override
                        public void result(@Nullable AccountInfo data) {
                            onLoginSuccess(data);
                        }

                        public void onLoginSuccess(AccountInfo account) {
                            AccountManager.getInstance().setAccountInfo(account);
                            RongMessageHelper.connect();
                            tokenLoginDone = true;
                            pendingNext = true;
                            // Without an image nothing else would move on, so success navigates
                            // here; with one, the timer or the skip button does it.
                            if (!hasLaunchImage) {
                                gotoMain();
                            }
                        }

                        @Override
                        public void fail(@NonNull ResultCode result) {
                            // With no image and the activity still open, failure goes straight to
                            // login. Otherwise the flags are reset so the timer and skip button
                            // treat the user as logged out.
                            if (!hasLaunchImage && !isFinishing()) {
                                gotoLogin();
                            } else {
                                loggedIn = false;
                                tokenLoginDone = false;
                            }
                        }
                    }))
                    .execute();
        } else {
            // Not logged in and no cached image, so there is nothing to wait for; with an image,
            // MSG_ENTER_NEXT handles it.
            if (TextUtils.isEmpty(launchImgUrl)) {
                gotoLogin();
            }
        }
        adCountdownText.setOnClickListener(this::onSkipClick);
    }

    private void onAdClick(View v) {
        if (!TextUtils.isEmpty(launchH5Url)) {
            openH5Ad();
        }
    }

    /**
     * Goes to main once token login has succeeded and to login when not logged in; it does nothing
     * while a token login is still pending.
     */
    private void onSkipClick(View v) {
        if (pendingNext) {
            gotoMain();
        } else if (!loggedIn) {
            gotoLogin();
        }
    }

    /**
     * Runs with the application context, not this activity. The result is only written to
     * preferences for the next launch, and failures are ignored.
     */
    private void fetchAppLaunch() {
        Task.create(MyApplication.getAppContext())
                .after(new AppLaunchRequest(new ResultListener<AppLaunchBean>() {
                    @Override
                    public void result(@Nullable AppLaunchBean data) {
                        onAppLaunchResult(data);
                    }

                    public void onAppLaunchResult(AppLaunchBean object) {
                        // A null result keeps the values cached earlier.
                        if (object != null) {
                            settings.putString(LAUNCH_IMAGE_URL,
                                    object.getImgSrc());
                            settings.putString(LAUNCH_IMAGE_ID,
                                    object.getImgId());
                            settings.putString(LAUNCH_PAGE_H5_AD, object.getH5Src());
                            settings.putString("monthRankListSrc",
                                    object.getMonthRankListSrc());
                            settings.putString("DEFAULT_TAB",
                                    object.getDefaultTab());
                            settings.commit();
                        }
                    }

                    @Override
                    public void fail(@NonNull ResultCode result) {
                    }
                }, launchImgId))
                .execute();
    }

    private void showLaunchImage(String launchImageUrl, ImageView launchPageImageView) {
        // Until the image loader is ready, this retries every 100 ms through
        // MSG_SHOW_LAUNCH_IMAGE. The countdown only starts on a pass that gets past this check,
        // while the 3000 ms MSG_ENTER_NEXT was already queued in onCreate.
        if (!MyApplication.getInstance().isImageLoaderReady()) {
            handler.sendEmptyMessageDelayed(MSG_SHOW_LAUNCH_IMAGE, 100);
            return;
        }
        if (!TextUtils.isEmpty(launchImageUrl) && launchPageImageView != null) {
            // Caches on disk only, not in memory, and respects the image's EXIF orientation.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            AsyncImageLoader.getInstance().displayImageWithOptions(launchImageUrl, launchPageImageView,
                    options);
        }
        adCountdownText.setVisibility(View.VISIBLE);
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                countdown--;
                adCountdownText.setText(countdown + "s");
                if (countdown > 0) {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_LAUNCH_IMAGE:
                    showLaunchImage(launchImgUrl, launchImage);
                    break;
                // The timeout reads loggedIn as it stands at that moment and does not wait for a
                // pending token login.
                case MSG_ENTER_NEXT:
                    adTimeUp = true;
                    if (loggedIn) {
                        gotoMain();
                    } else {
                        gotoLogin();
                    }
                    break;
                case MSG_NEXT_LOGIN:
                    gotoLogin();
                    break;
                case MSG_NEXT_MAIN:
                    gotoMain();
                    break;
                case MSG_GOTO_H5_AD:
                    openH5Ad();
                    break;
                case MSG_LOGOUT:
                    // Disconnects the IM client before going to login.
                    RongIMClient.getInstance().disconnect();
                    gotoLogin();
                    break;
            }

        }
    };

    private void gotoLogin() {
        // Drops any queued MSG_LOGOUT. It then waits in 100 ms steps until the application is
        // initialized, disconnects the IM session, opens login and finishes.
        handler.removeMessages(MSG_LOGOUT);
        if (!MyApplication.getInstance().isInitialized()) {
            handler.sendEmptyMessageDelayed(MSG_NEXT_LOGIN, 100);
            return;
        }
        if (RongIMClient.getInstance() != null) {
            RongIM.getInstance().disconnect();
        }
        LoginActivity.start(this);
        finish();
    }

    private void gotoMain() {
        if (!MyApplication.getInstance().isInitialized()) {
            handler.sendEmptyMessageDelayed(MSG_NEXT_MAIN, 100);
            return;
        }
        // getSbm() 1 opens BindPhoneActivity without finishing this activity. Otherwise
        // getStatus() 1 clears the stack and opens AccountInfoActivity, any other status opens
        // MainActivity, and this activity finishes.
        if (AccountManager.getInstance().getAccountInfo().getSbm() == 1) {
            BindPhoneActivity.start(this);
        } else {
            if (AccountManager.getInstance().getAccountInfo().getStatus() == 1) {
                ActivityStack.getInstance().clearStack();
                AccountInfoActivity.start(this);
            } else {
                MainActivity.start(this);
            }
            finish();
        }
    }

    private void openH5Ad() {
        // While a logged-in user's token login is still pending, this retries every 100 ms.
        // Afterwards it starts the login or main screen first and then the web view, which is
        // started after that screen.
        if (loggedIn && !tokenLoginDone) {
            handler.sendEmptyMessageDelayed(MSG_GOTO_H5_AD, 100);
            return;
        }
        if (!loggedIn) {
            gotoLogin();
            WebviewActivity.launch(LaunchPageActivity.this, launchH5Url);
        } else {
            gotoMain();
            WebviewActivity.launch(LaunchPageActivity.this, launchH5Url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only NEXT_EDIT_INFO is handled here. RESULT_OK with status 1 opens AccountInfoActivity,
        // anything else opens MainActivity, and this activity finishes either way.
        if (requestCode == NEXT_EDIT_INFO) {
            if (resultCode == Activity.RESULT_OK && AccountManager.getInstance().getAccountInfo().getStatus() == 1) {
                AccountInfoActivity.start(this);
            } else {
                MainActivity.start(this);
            }
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the drawable so the view no longer holds the launch image.
        launchImage.setImageDrawable(null);
    }

    @Override
    public void finish() {
        super.finish();
        // Removes every pending message and runnable, including the countdown and the 100 ms
        // retries, so none of them navigate again after finish.
        handler.removeCallbacksAndMessages(null);
    }
}
