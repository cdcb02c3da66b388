/*
 * Static relay that hands WeChat SDK responses to one registered listener. Dispatching before
 * setListener drops the response silently, and a later setListener replaces the earlier listener.
 */
package com.welreza.huahuo.function.thirdparty.wechat;

public class WxResponseDispatcher {

    private static WxAccessListener listener;

    public static void setListener(WxAccessListener listener) {
        WxResponseDispatcher.listener = listener;
    }

    public static void dispatchAuthResponse(String code, String openId, String lang,
                                            String accessToken, String resultUrl, String errMsg) {
        if (listener != null) {
            listener.onAuthResponse(code, openId, lang, accessToken, resultUrl, errMsg);
        }
    }

    public static void dispatchErrorCode(int errorCode) {
        if (listener != null) {
            listener.onErrorCode(errorCode);
        }
    }

}
