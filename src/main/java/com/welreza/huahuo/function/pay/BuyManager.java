/*
 * Places an order through BuyRequest and routes the returned payment data to a WebView page,
 * WechatPayManager or AlipayManager. Three static fields are shared with PayActivity: orderId is
 * used to query the order, paying triggers a re-query on resume, and payWay decides how the
 * WebView handles URLs. Failures, including an empty order id, are posted as a PayEvent with
 * status -1, the same event type AlipayManager posts.
 */
package com.welreza.huahuo.function.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.function.pay.bean.PayDataBean;
import com.welreza.huahuo.function.pay.request.BuyRequest;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

/**
 * 购买下单及支付管理类
 */
public class BuyManager {

    /**
     * Set on every order result, even an empty one; PayActivity.queryOrderStatus reads it later.
     */
    public static String orderId;
    /**
     * True once a payment URL has been loaded into the WebView; PayActivity resets it in onCreate
     * and checks it in onResume.
     */
    public static boolean paying;
    /**
     * Pay way id, "1" or "2", read by PayActivity's WebView client to pick its URL handling.
     */
    public static String payWay;
    private static BuyManager instance;
    private Activity activity;

    private BuyManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * As in AlipayManager, the Activity is rebound on every call, so a payment started later uses
     * the newest Activity.
     */
    public static BuyManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new BuyManager(activity);
        }
        instance.activity = activity;

        return instance;
    }

    /**
     * 下单
     */
    public void buy(String goodsId, String payWay, int scene, WebView webView) {
        // Stored before the request runs, so the WebView client already sees it when a payment
        // page starts loading.
        BuyManager.payWay = payWay;
        Task.create(this)
                .with(new BuyRequest(goodsId, payWay, scene, new ResultListener() {
                    @Override
                    public void result(Object data) {
                        handleBuyResult((PayDataBean) data, webView);
                    }

                    @Override
                    public void fail(ResultCode resultCode) {
                        showBuyFailure(resultCode.getMsg());
                    }
                }))
                .execute();
    }

    /**
     * Checks run in order. An empty order id is a failure. A non-empty payInfo is treated as a URL
     * and loaded into the WebView, with paying set so PayActivity queries the order on resume.
     * Otherwise payWay "1" passes the prepay fields to WechatPayManager and "2" passes orderInfo
     * to AlipayManager. Any other payWay with no payInfo posts nothing.
     */
    private void handleBuyResult(PayDataBean bean, WebView webView) {
        orderId = bean.getOrderId();
        if (TextUtils.isEmpty(orderId)) {
            // Posts status -1 with an empty message.
            showBuyFailure("");
            return;
        }

        if (!TextUtils.isEmpty(bean.getPayInfo())) {
            paying = true;
            String url = bean.getPayInfo();
            webView.loadUrl(url);
            return;
        }

        if ("1".equals(payWay)) {
            WechatPayManager.getInstance().pay(bean.getPartnerId(), bean.getPrepayId(),
                    bean.getSign(), bean.getNonceStr(), bean.getPackageValue(), bean.getTimestamp());
        }

        if ("2".equals(payWay)) {
            AlipayManager.getInstance(activity).pay(bean.getOrderInfo());
        }
    }

    private void showBuyFailure(String msg) {
        PayEvent payEvent = new PayEvent();
        payEvent.setStatus(-1);
        payEvent.setMsg(msg);
        MyApplication.postEvent(payEvent);
    }

}
