/*
 * Receives WeChat authorization outcomes from WxResponseDispatcher: auth data on success, or an
 * SDK error code.
 */
package com.welreza.huahuo.function.thirdparty.wechat;

public interface WxAccessListener {

    void onAuthResponse(String code, String openId, String lang, String accessToken,
                        String resultUrl, String errMsg);

    void onErrorCode(int errorCode);

}
