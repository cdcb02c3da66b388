/*
 * Receives WeChat's callback intent and lets the SDK turn it into onReq or onResp. A successful
 * SendAuth response passes its code, openId, lang, url and errStr to WxResponseDispatcher; any
 * other response passes only its error code.
 */
package com.welreza.huahuo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.function.thirdparty.wechat.WxResponseDispatcher;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * ClassName:WXEntryActivity
 * Function: 微信 SDK 的回调入口，把授权结果交给 WxResponseDispatcher 后关闭
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.wxApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it rather than the first one.
        setIntent(intent);
        MyApplication.wxApi.handleIntent(intent, this);
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A successful response that is not an authorization also reaches dispatchErrorCode,
        // carrying the ERR_OK code.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            WxResponseDispatcher.dispatchAuthResponse(auth.code, auth.openId, auth.lang, null, auth.url, auth.errStr);
        } else {
            WxResponseDispatcher.dispatchErrorCode(resp.errCode);
        }
    }
}
