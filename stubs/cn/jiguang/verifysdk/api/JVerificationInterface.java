// Stand-in for the JVerification one-tap login SDK. This machine has no SIM card, so it answers as
// on a phone without one: init succeeds, the number check reports one-tap login unavailable, and a
// login attempt fails to get a token (the app then falls back to SMS login).
package cn.jiguang.verifysdk.api;

import android.content.Context;

public class JVerificationInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context, RequestCallback<String> callback) {
        callback.onResult(8000, "init success");
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener,
                                 AuthPageEventListener eventListener) {
        listener.onResult(6001, "未检测到SIM卡，获取loginToken失败", "");
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    public static void dismissLoginAuthActivity() {
    }
}
