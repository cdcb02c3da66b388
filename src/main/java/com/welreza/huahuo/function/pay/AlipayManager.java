/*
 * Runs an Alipay SDK payment off the main thread and reports the outcome as a PayEvent posted
 * through MyApplication. getInstance keeps one shared instance and rebinds it to the latest
 * Activity on every call. As a result, the PayTask is always built on whichever Activity asked
 * last. pay starts a thread that runs payAndNotify. payAndNotify parses the SDK map with
 * AlipayResult and posts status 1 or -1 with the result text.
 */
package com.welreza.huahuo.function.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.welreza.huahuo.application.MyApplication;

import java.util.Map;

public class AlipayManager {

    private static AlipayManager instance;

    private Activity activity;

    private AlipayManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The Activity is replaced even when the instance already exists, so an earlier Activity is
     * not kept as the PayTask host.
     */
    public static AlipayManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new AlipayManager(activity);
        }
        instance.activity = activity;

        return instance;
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void pay(final String payInfo) {
        // payV2 blocks until the SDK returns, so it runs on a fresh thread; callers get the
        // outcome only through the posted event, never from this method.
        new Thread(() -> payAndNotify(payInfo)).start();
    }

    private void payAndNotify(String payInfo) {
        PayTask alipay = new PayTask(activity);
        Map<String, String> result = alipay.payV2(payInfo, true);
        AlipayResult alipayResult = new AlipayResult(result);
        String resultInfo = alipayResult.getResult();
        String resultStatus = alipayResult.getResultStatus();
        PayEvent payEvent = new PayEvent();
        payEvent.setMsg(resultInfo);

        // Only the exact status string "9000" gives status 1; any other value, including a missing
        // (null) status, gives -1, since TextUtils.equals accepts nulls.
        if (TextUtils.equals(resultStatus, "9000")) {
            payEvent.setStatus(1);
        } else {
            payEvent.setStatus(-1);
        }

        MyApplication.postEvent(payEvent);
    }

    /**
     * Copies the three known keys out of the SDK map and ignores all others; an absent key, or a
     * null map, leaves the matching field null.
     */
    public static class AlipayResult {

        private String resultStatus;
        private String result;
        private String memo;

        public AlipayResult(Map<String, String> rawResult) {

            if (rawResult == null) {
                return;
            }

            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }

        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }

        /**
         * @return the resultStatus
         */
        public String getResultStatus() {
            return resultStatus;
        }

        /**
         * @return the result
         */
        public String getResult() {
            return result;
        }
    }

}
