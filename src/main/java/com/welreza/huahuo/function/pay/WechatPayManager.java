package com.welreza.huahuo.function.pay;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.welreza.huahuo.R;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.common.ThirdPartyKeys;

/**
 * Hands a server-made WeChat order to the WeChat app. Whether it was paid is learned only from
 * orders/status; a request WeChat does not take is reported as a failed PayEvent.
 */
public class WechatPayManager {

    private static WechatPayManager instance;

    public static WechatPayManager getInstance() {
        if (instance == null) {
            instance = new WechatPayManager();
        }

        return instance;
    }

    public void pay(String partnerId, String prepayId, String sign, String nonceStr, String packageValue, String timestamp) {
        PayReq req = new PayReq();
        req.appId = ThirdPartyKeys.wxAppId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timestamp;
        req.packageValue = packageValue;
        req.sign = sign;
        if (!MyApplication.wxApi.sendReq(req)) {
            PayEvent payEvent = new PayEvent();
            payEvent.setStatus(-1);
            payEvent.setMsg(MyApplication.getInstance().getString(R.string.wechat_not_installed));
            MyApplication.postEvent(payEvent);
        }
    }

}
