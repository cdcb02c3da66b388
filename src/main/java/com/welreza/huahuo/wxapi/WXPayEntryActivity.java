/*
 * Receives WeChat's pay callback intent and lets the SDK parse it into onResp. The result code
 * becomes a PayEvent, carrying the response's errStr as its message, which is posted through
 * MyApplication.
 */
package com.welreza.huahuo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.function.pay.PayEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * ClassName:WXPayEntryActivity
 * Function: 微信 SDK 的支付回调入口，把支付结果作为 PayEvent 交给 PayActivity 后关闭
 * (paid 1, which the server still confirms; canceled 2; failed -1)
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.wxApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it.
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
        PayEvent payEvent = new PayEvent();
        // Every code other than OK and user-cancel, such as a communication or send failure, maps
        // to failed.
        payEvent.setStatus(resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? 2 : -1);
        payEvent.setMsg(resp.errStr);
        MyApplication.postEvent(payEvent);
    }
}
