/*
 * Exposes a set of actions to JavaScript running in a WebView. install registers an instance under
 * the name "Android", so page scripts can call window.Android.share() and the other methods. Each
 * annotated method opens a screen, shows the share dialog, copies text, or finishes the activity.
 * The host activity must forward onActivityResult so the owner-application flow receives its
 * results.
 */
package com.welreza.huahuo.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.mine.RecruitOwnerActivity;
import com.welreza.huahuo.function.mine.UserSpaceActivity;
import com.welreza.huahuo.function.webview.WebviewActivity;
import com.welreza.huahuo.h5.ApplyOwnerHelper;
import com.welreza.huahuo.h5.ShareH5;

@SuppressLint("JavascriptInterface")
public class WebJsInterface {

    private final String tag = getClass().getSimpleName();
    private WebView webView;
    public Activity activity;

    private WebJsInterface(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Callers should use this instead of the constructor, so that the instance is always
     * registered with its WebView.
     */
    public static WebJsInterface install(Activity activity, WebView webView) {
        WebJsInterface jsInterface = new WebJsInterface(activity, webView);
        webView.addJavascriptInterface(jsInterface, "Android");
        return jsInterface;
    }

    /**
     * WebView calls these methods on its own background thread, not on the UI thread.
     */
    @JavascriptInterface
    public void applyOwner() {
        ApplyOwnerHelper.checkOwnerStatus(activity);
    }


    /**
     * 跳转到招募业主页面
     */
    @JavascriptInterface
    public void recruitOwner() {
        activity.startActivity(new Intent(activity, RecruitOwnerActivity.class));
    }

    @JavascriptInterface
    public void share(){
        new ShareH5(activity).showShareDialog();
    }

    /**
     * An empty or null id is ignored.
     */
    @JavascriptInterface
    public void userSpace(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            UserSpaceActivity.start(activity, userId);
        }
    }

    /**
     * Puts the text on the clipboard with the label "inviteCode" and shows a toast. Empty text
     * does nothing.
     */
    @JavascriptInterface
    public void copyText(String text) {
        if (!TextUtils.isEmpty(text)) {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("inviteCode", text));
            ToastUtils.show(R.string.copy_success);
        }
    }

    @JavascriptInterface
    public void goback() {
        activity.finish();
    }

    /**
     * An empty URL is ignored. Otherwise the URL is opened in WebviewActivity.
     */
    @JavascriptInterface
    public void location(String url) {
        if (!TextUtils.isEmpty(url)) {
            WebviewActivity.launchWithoutFlags(activity, url, true);
        }
    }

    /**
     * Hands activity results to ApplyOwnerHelper, completing what applyOwner started.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ApplyOwnerHelper.onActivityResult(activity, requestCode, resultCode, data);
    }
}
