/*
 * Implements WeChat login in two stages. login stores the caller's callback and sends a SendAuth
 * request with the snsapi_userinfo scope through the shared app API object. Because initialize
 * registered this provider with WxResponseDispatcher, the SDK's answer arrives later through
 * onAuthResponse or onErrorCode. onAuthResponse builds the result from the auth fields, then
 * fetches the user profile with OkHttp on a new thread and adds the profile fields. The stored
 * callback is the shared state: each reporting path calls it once and then nulls it, and the HTTP
 * outcomes are reported on that worker thread.
 */
package com.welreza.huahuo.function.thirdparty.wechat;

import android.content.Context;

import com.welreza.huahuo.R;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.function.thirdparty.base.ThirdPartyProvider;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class WeChatProvider extends ThirdPartyProvider<WxAccessResult> implements WxAccessListener {

    /**
     * Holds the callback of the pending login; a new login overwrites it, so only the latest
     * caller is answered.
     */
    private ProviderCallback<WxAccessResult> callback;

    /**
     * The endpoint can be overridden with the huahuo.wechatUserInfoUrl system property; otherwise
     * the public WeChat userinfo endpoint is used.
     */
    private String userInfoUrl = System.getProperty("huahuo.wechatUserInfoUrl", "https://api.weixin.qq.com/sns/userinfo");

    private static final String TAG = "b";

    @Override
    public void initialize() {
        WxResponseDispatcher.setListener(this);
    }

    public void login(Context context, ProviderCallback<WxAccessResult> callback) {
        this.callback = callback;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        // sendReq returns false when the request cannot be handed to WeChat, and this is reported
        // as "not installed".
        if (!MyApplication.wxApi.sendReq(req)) {
            callback.onFailure(application.getString(R.string.wechat_not_installed));
        }
    }

    @Override
    public void onAuthResponse(final String code, final String openId, String lang,
                               String accessToken, String resultUrl, String errMsg) {
        // A response that arrives with no pending callback is ignored.
        if (callback != null) {
            final WxAccessResult wxAccessResult = WxAccessResult.obtain(accessToken, lang, resultUrl, openId, errMsg);
            // lang is fixed to zh_CN regardless of the lang value received.
            final String requestUrl = userInfoUrl + "?access_token=" + accessToken + "&openid=" + openId + "&lang=zh_CN";
            // the request URL carries the access token, so only the endpoint is logged
            Logger.log(TAG, userInfoUrl);
            // call.execute blocks, and Android forbids network calls on the main thread, so the
            // request runs on its own thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OkHttpClient client = new OkHttpClient();

                    Request request = new Request.Builder().url(requestUrl).get().build();
                    Call call = client.newCall(request);

                    try {
                        final Response response = call.execute();
                        // A non-2xx status or a missing body is reported as a failure carrying
                        // response.toString.
                        if (response.isSuccessful() && response.body() != null) {
                            ResponseBody valueText = response.body();
                            final String wxUserInfo = new String(valueText.bytes(), StandardCharsets.UTF_8);
                            Logger.log(TAG, "response:" + wxUserInfo);
                            Gson gson = new Gson();
                            WXUserInfoBean wxUserInfoBean;
                            try {
                                // Malformed JSON is turned into null. Gson also returns null for
                                // an empty body, so both cases take the failure branch below.
                                wxUserInfoBean = gson.fromJson(wxUserInfo, WXUserInfoBean.class);
                            } catch (JsonParseException e) {
                                wxUserInfoBean = null;
                            }
                            if (wxUserInfoBean == null) {
                                if (callback != null) {
                                    callback.onFailure(response.toString());
                                    callback = null;
                                }
                                return;
                            }
                            // The profile fields are added to the result that already holds the
                            // token, openid, lang and URL from the auth response.
                            wxAccessResult.setNickname(wxUserInfoBean.getNickname());
                            wxAccessResult.setCity(wxUserInfoBean.getCity());
                            wxAccessResult.setCountry(wxUserInfoBean.getCountry());
                            wxAccessResult.setHeadimgurl(wxUserInfoBean.getHeadimgurl());
                            wxAccessResult.setPrivilege(wxUserInfoBean.getPrivilege());
                            wxAccessResult.setSex(wxUserInfoBean.getSex());
                            wxAccessResult.setProvince(wxUserInfoBean.getProvince());
                            if (callback != null) {
                                callback.onSuccess(wxAccessResult);
                                callback = null;
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(response.toString());
                                callback = null;
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(e.getMessage());
                            callback = null;
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    public void onErrorCode(int errorCode) {
        if (callback != null) {
            // Codes other than the two handled below keep the empty message. For example,
            // ERR_AUTH_DENIED reports the auth_denied string, while any other code reports "".
            String errMsg = "";
            switch (errorCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    errMsg = application.getString(R.string.auth_denied);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    errMsg = application.getString(R.string.user_cancel);
                    break;
                default:

                    break;
            }

            if (callback != null) {
                callback.onFailure(errMsg);
                callback = null;
            }
        }
    }

    @Override
    public String getProviderName() {
        return "WeChat";
    }

}
