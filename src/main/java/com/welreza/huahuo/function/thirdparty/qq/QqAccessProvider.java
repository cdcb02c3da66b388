/*
 * Runs QQ login through the Tencent SDK. initialize creates the Tencent client from the configured
 * app id. login starts the SDK login with the "all" scope, and its listener parses the token,
 * applies it to the client and fetches the user's nickname and avatar before reporting one
 * QQAccessResult. The active listener is kept in a static field exposed through getListener, so
 * code outside this instance can pass SDK results to it. Each path that reports to the caller
 * clears it afterwards.
 */
package com.welreza.huahuo.function.thirdparty.qq;

import android.app.Activity;
import android.content.Context;

import com.welreza.huahuo.R;
import com.welreza.huahuo.common.ThirdPartyKeys;
import com.welreza.huahuo.function.thirdparty.base.ThirdPartyProvider;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QqAccessProvider extends ThirdPartyProvider<QQAccessResult> {

    /**
     * Static so it can be reached through getListener without a provider reference; each login
     * replaces the previous listener.
     */
    private static IUiListener listener;

    public static IUiListener getListener() {
        return listener;
    }

    private Tencent tencent;

    @Override
    public void initialize() {
        tencent = Tencent.createInstance(ThirdPartyKeys.qqAppId,
                application);
    }

    public void login(Context context, final ProviderCallback<QQAccessResult> callback) {
        // The context must be an Activity; any other Context throws ClassCastException.
        startLogin((Activity) context, callback);
    }


    private void startLogin(final Activity activity, ProviderCallback<QQAccessResult> callback) {
        listener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                // A null result is reported as a user cancellation.
                if (o == null) {
                    callback.onFailure(activity.getString(R.string.user_cancel));
                    clearListener();
                    return;
                }

                JSONObject jsonObject = (JSONObject) o;

                try {

                    // getString throws JSONException when any of the three keys is missing, which
                    // ends in the catch below and reports a JSON failure.
                    String accessToken = jsonObject.getString("access_token");
                    final String expiresIn = jsonObject.getString("expires_in");
                    String openID = jsonObject.getString("openid");

                    final QQAccessResult result = new QQAccessResult();
                    result.setAccess_token(accessToken);
                    result.setExpires_in(expiresIn);
                    result.setOpenid(openID);

                    // The token and openid must be set on the client before isSessionValid and
                    // getQQToken are used.
                    tencent.setAccessToken(accessToken, expiresIn);
                    tencent.setOpenId(openID);

                    // Only a valid session goes on to the user-info request that produces the
                    // final result.
                    if (tencent.isSessionValid()) {
                        //请求Tencent的UserInfo，这个方法是Tencent的内部实现，不需要开发者实现。
                        UserInfo userInfo = new UserInfo(activity, tencent.getQQToken());
                        userInfo.getUserInfo(new IUiListener() {

                            @Override
                            public void onComplete(Object o) {
                                JSONObject response = (JSONObject) o;

                                // Stays null in the result when the response has no nickname.
                                String nickname = null;
                                String figureUrl;

                                try {
                                    if (response.has("nickname")) {
                                        nickname = response.getString("nickname");
                                    }
                                    // Prefers figureurl_qq_2 and falls back to figureurl_qq_1.
                                    // When both are missing, getString throws and the caller gets
                                    // the JSON failure. The chosen URL is stored through
                                    // setFigureurl_qq_1 whichever key supplied it.
                                    if (response.has("figureurl_qq_2")) {
                                        figureUrl = response.getString("figureurl_qq_2");
                                    } else {
                                        figureUrl = response.getString("figureurl_qq_1");
                                    }

                                    result.setNickname(nickname);
                                    result.setFigureurl_qq_1(figureUrl);

                                    callback.onSuccess(result);
                                    clearListener();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callback.onFailure(activity.getString(R.string.str_json_exception));
                                    clearListener();
                                }

                            }

                            @Override
                            public void onError(UiError uiError) {
                                callback.onFailure(uiError.errorMessage);
                                clearListener();
                            }

                            @Override
                            public void onCancel() {
                                callback.onFailure(activity.getString(R.string.user_cancel));
                                clearListener();
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(activity.getString(R.string.str_json_exception));
                    clearListener();
                }
            }

            @Override
            public void onError(UiError uiError) {
                callback.onFailure(uiError.errorMessage);
                clearListener();
            }

            @Override
            public void onCancel() {
                callback.onFailure(activity.getString(R.string.user_cancel));
                clearListener();
            }
        };

        // "all" requests every permission scope the SDK offers; the outcome arrives later through
        // the listener built above.
        tencent.login(activity, "all", listener);
    }

    private void clearListener() {
        listener = null;
    }

    @Override
    public String getProviderName() {
        return "qq_access";
    }

}
