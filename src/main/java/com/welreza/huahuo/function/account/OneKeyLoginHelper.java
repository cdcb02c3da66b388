/*
 * Runs one-tap login through the verification SDK when the device supports it, and otherwise opens
 * the phone verification screen. login picks the path. On the SDK path it installs a custom auth
 * page built by buildUiConfig, then starts loginAuth and passes each result and page event to the
 * caller's listener. The custom page adds a header whose back button closes it, and a switch link
 * that opens phone verification and then closes it. The class keeps no state of its own.
 */
package com.welreza.huahuo.function.account;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.welreza.huahuo.R;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.utils.DensityUtils;

public class OneKeyLoginHelper {

    /**
     * The caller's callback: onLoginResult gets the SDK's final code, message and operator, and
     * onLoginEvent gets each auth page event, both passed on as the SDK reported them after being
     * logged.
     */
    public interface OneKeyLoginListener {
        void onLoginResult(int code, String msg, String operator);
        void onLoginEvent(int code, String message);
    }

    public static void login(OneKeyLoginListener listener) {
        Context context = MyApplication.getAppContext();
        // Starts false so that an exception thrown by the availability check counts as unavailable
        // and falls back to phone verification.
        boolean verifyEnable = false;
        try {
            verifyEnable = JVerificationInterface.checkVerifyEnable(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!verifyEnable) {
            LoginWithPhoneVerify.start(context);
        } else {
            // Installed before loginAuth so that the auth page it opens uses this configuration.
            applyCustomUi(context);
            JVerificationInterface.loginAuth(context, true, new VerifyListener() {
                @Override
                public void onResult(int code, String msg, String operator) {
                    Logger.log("JpushOneKeyLogin", "[" + code + "]message=" + msg + ", operator=" + operator);
                    // listener may be null; the result is then only logged.
                    if (listener != null) {
                        listener.onLoginResult(code, msg, operator);
                    }
                }
            }, new AuthPageEventListener() {
                @Override
                public void onEvent(int cmd, String msg) {
                    Logger.log("JpushOneKeyLogin", "[onEvent]. [" + cmd + "]message=" + msg);
                    if (listener != null) {
                        listener.onLoginEvent(cmd, msg);
                    }
                }
            });
        }
    }

    private static void applyCustomUi(Context context) {
        JVerifyUIConfig uiConfig = buildUiConfig(context);
        JVerificationInterface.setCustomUIWithConfig(uiConfig);
    }

    private static JVerifyUIConfig buildUiConfig(Context context) {
        // The header bar is inflated without a parent, so its layout params are set by hand below:
        // full width and pinned to the top of the auth page.
        View headView = LayoutInflater.from(context).inflate(R.layout.layout_head_jpush_login, null);
        TextView tvHeader = headView.findViewById(R.id.tvHeaderText);
        SpannableString spannableString = new SpannableString(context.getString(R.string.one_key_login_text1));
        // Colors characters 4 to 7 of the header string, since end index 8 is exclusive; the
        // string resource must be at least 8 characters long or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6969")), 4, 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvHeader.setText(spannableString);

        // The header's back button only closes the auth page, without opening the phone
        // verification screen.
        headView.findViewById(R.id.btn_back).setOnClickListener(OneKeyLoginHelper::dismissAuthPage);
        RelativeLayout.LayoutParams layoutParamsHead = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsHead.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        headView.setLayoutParams(layoutParamsHead);

        // Link that switches to phone verification, centered horizontally and placed 415 dp below
        // the top of the page, converted to pixels by DensityUtils.
        View changeLayout = LayoutInflater.from(context).inflate(R.layout.layout_jpush_change_phone, null);
        RelativeLayout.LayoutParams layoutParamsChange = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsChange.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParamsChange.setMargins(0, DensityUtils.dp(415.0F), 0, 0);
        changeLayout.setLayoutParams(layoutParamsChange);

        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();
        builder.setAuthBGImgPath("main_bg")
                .setNavHidden(true)
                .setLogoHidden(true)
                .setNumberColor(0xFF000000)
                .setLogBtnText(context.getString(R.string.title_native_phone_login))
                .setLogBtnHeight(54)
                .setLogBtnTextColor(Color.BLACK)
                .setLogBtnImgPath("umcsdk_login_btn_bg")
                .setAppPrivacyColor(0xFF666666, 0xFF0085D0)
                .setSloganHidden(true)
                .setNumFieldOffsetY(306)
                .setLogBtnOffsetY(342)
                .setNumberSize(18)
                .setPrivacyState(false)
                .setNavTransparent(false)
                .setPrivacyOffsetY(15)
                .setPrivacyCheckboxHidden(true)
                .setPrivacyTextCenterGravity(true)
                .setPrivacyState(true)
                .setPrivacyTextSize(12)
                .addCustomView(headView, true, null)
                .addCustomView(changeLayout, true, (context1, view) -> switchToPhoneLogin(context1, view));
        return builder.build();
    }

    private static void dismissAuthPage(View view) {
        JVerificationInterface.dismissLoginAuthActivity();
    }

    /**
     * Opens the phone verification screen from the clicked view's context first, then closes the
     * auth page.
     */
    private static void switchToPhoneLogin(Context context, View view) {
        LoginWithPhoneVerify.start(view.getContext());
        JVerificationInterface.dismissLoginAuthActivity();
    }

}
