/*
 * Full-screen web page host that signs and decorates a URL, configures a WebView with a JavaScript
 * bridge, and manages page title, load progress, fullscreen video and external app links.
 * newInstance runs buildUrl once and stores the result in the arguments; onCreate reads them back,
 * and onCreateView builds and loads the WebView, or shows only the no-network text when offline.
 * The WebChromeClient swaps the WebView for a fullscreen video view and back, changing
 * orientation, status bar colour and the fullscreen flag on the hosting activity as it goes. Back
 * presses and the toolbar's left button step back through page history before the activity is
 * finished.
 */
package com.welreza.huahuo.function.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.StatusBarHelper;
import com.welreza.huahuo.common.ThirdPartyKeys;
import com.welreza.huahuo.component.CommonToolBar;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.utils.ChannelUtils;
import com.welreza.huahuo.utils.DeviceUtils;
import com.welreza.huahuo.utils.DigestUtils;
import com.welreza.huahuo.utils.MiscUtils;
import com.welreza.huahuo.utils.UrlUtils;
import com.welreza.huahuo.utils.WebJsInterface;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("deprecation")
public class WebviewFragment extends Fragment implements View.OnClickListener {


    /**
     * Argument keys written by newInstance and read back in onCreate; the two must stay in step.
     */
    private static final String ARG_NO_TITLE_BAR = "ARG_NO_TITLE_BAR";
    private static final String ARG_URL = "ARG_URL";

    private CommonToolBar toolBar;
    private WebView webView;
    private ProgressBar loadingBar;
    private TextView noNetworkText;
    private WebSettings webSettings;

    private String url;
    private boolean noTitleBar;

    /**
     * Only cleared in onDetach; nothing in this class assigns it.
     */
    private WebviewListener listener;
    /**
     * Assigned only when the page is set up online, so it stays null on the offline path and
     * onActivityResult then forwards nothing.
     */
    private WebJsInterface webViewHelper;
    private ProgressBar progressBar;

    /**
     * The URL is decorated here rather than at load time, so the stored argument already carries
     * the extra parameters, and a recreated fragment reuses it without signing again.
     */
    public static WebviewFragment newInstance(String url, boolean noTitleBar) {
        WebviewFragment fragment = new WebviewFragment();
        Bundle args = new Bundle();
        url = buildUrl(url);
        args.putString(ARG_URL, url);
        args.putBoolean(ARG_NO_TITLE_BAR, noTitleBar);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 链接中已包含的参数不再重复拼接
     */
    public static String buildUrl(String url) {
        // url must not be null, because contains is called on it directly. Each parameter is added
        // only when its "name=" text is missing, so a caller-supplied value wins.
        String uid = AccountManager.getInstance().getAccountInfo().getUid();
        Map<String, String> param = new HashMap<>();
        if (!url.contains("uid=")) {
            param.put("uid", uid);
        }
        if (!(url.contains("cplatform=") || param.containsKey("cplatform"))) {
            param.put("cplatform", "2");
        }

        //添加版本号 cver
        if (!url.contains("cver=")) {
            param.put("cver", String.valueOf(MiscUtils.getVersionCode()));
        }
        //添加渠道 cchan
        if (!url.contains("cchan=")) {
            param.put("cchan", ChannelUtils.getChannel());
        }
        //添加签名流程
        String digestStr = uid + "_YOUR_CSIG_SALT";
        String digest = DigestUtils.digest(digestStr.getBytes());
        param.put("csig", digest);
        // With an empty URL query and nothing preset, all five keys (uid, cplatform, cver, cchan,
        // csig) are passed to appendQueryParams; the HashMap gives no fixed key order.
        url = UrlUtils.appendQueryParams(url, param);
        return url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, url stays null and the later loadUrl gets null.
        if (getArguments() != null) {
            url = getArguments().getString(ARG_URL);
            noTitleBar = getArguments().getBoolean(ARG_NO_TITLE_BAR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        toolBar = view.findViewById(R.id.title_bar);
        webView = view.findViewById(R.id.webview);
        loadingBar = view.findViewById(R.id.loading);
        noNetworkText = view.findViewById(R.id.no_network);
        progressBar = view.findViewById(R.id.myProgressBar);

        // The click is handled by onClick, which goes back in the page or finishes the activity.
        view.findViewById(R.id.toolbar_left_btn).setOnClickListener(this);

        toolBar.setVisibility(noTitleBar ? View.GONE : View.VISIBLE);

        // When offline, the method returns before any WebView settings, clients or loading, so
        // webSettings and webViewHelper stay null. onDestroy and onActivityResult check for this.
        if (!DeviceUtils.isNetworkConnected(getContext())) {
            loadingBar.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.INVISIBLE);
            noNetworkText.setVisibility(View.VISIBLE);
            return;
        }

        disableAccessibilityState();

        webSettings = webView.getSettings();

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 允许访问文件
        webSettings.setAllowFileAccess(true);
        // 不保存密码
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        // JavaScript is turned on before the bridge is installed, so the bridge can be called from
        // the first page that loads.
        webViewHelper = WebJsInterface.install(getActivity(), webView);

        webSettings.setSupportZoom(false);
        // Fixes text scaling at 100 percent, so the system font size setting does not resize page
        // text.
        webSettings.setTextZoom(100);
        webSettings.setDefaultTextEncodingName("utf-8");
        // 设置页面自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // 开启localStorage存储功能
        webSettings.setDomStorageEnabled(true);
        // 设置开启数据库存储功能
        webSettings.setDatabaseEnabled(true);
        // 设置数据库路径
        webSettings.setDatabasePath(ThirdPartyKeys.StoragePaths.webviewDbPath);
        // 设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Adds " HHApp/" and the app's version name to the default agent string, so pages can
        // detect that they run inside this app.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " HHApp/" + DeviceUtils.getVersionName(getContext()));

        // The page load starts here, before the download listener and both clients are attached.
        webView.loadUrl(url);
        webView.setDownloadListener(new WebviewDownloadListener());
        webView.setWebChromeClient(new WebChromeClient() {
            // The fullscreen view and its callback are kept between onShowCustomView and
            // onHideCustomView, which need them to restore the WebView.
            private View customView = null;
            private CustomViewCallback customViewCallback = null;

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                //根据H5页面返回的标题自动设置标题
                toolBar.setTitleText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value shows it again and sets its position,
                // so a new load after completion makes the bar visible again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE){
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // If a fullscreen view is already tracked, its callback is told it is hidden and
                // cleared, and the new view is not attached.
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                    return;
                }

                Activity activity = getActivity();
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                //全屏播放视频时切换为横屏
                if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                toolBar.setVisibility(View.GONE);
                setStatusBarColor(R.color.transparent_no_color);

                // This is the WebView's own parent, not the window's decor. The video view takes
                // the WebView's place in that same container, and onHideCustomView swaps them
                // back.
                ViewGroup decorView = (ViewGroup) webView.getParent();
                decorView.removeView(webView);
                decorView.addView(view);
                customView = view;
                customViewCallback = callback;
            }

            @Override
            public void onHideCustomView() {
                // Does nothing unless a fullscreen view is showing. Otherwise it undoes
                // onShowCustomView: portrait only if the screen is still landscape, the status bar
                // colour, the fullscreen flag and the toolbar, then puts the WebView back.
                if (customView != null) {
                    if (customViewCallback != null) {
                        customViewCallback.onCustomViewHidden();
                        customViewCallback = null;
                    }

                    Activity activity = getActivity();
                    if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    setStatusBarColor(R.color.status_bar_v2);
                    clearFullscreenFlag();
                    // The toolbar is made visible even when the fragment was created with
                    // noTitleBar, which had hidden it.
                    toolBar.setVisibility(View.VISIBLE);

                    ViewGroup decorView = (ViewGroup) customView.getParent();
                    decorView.removeView(customView);
                    decorView.addView(webView);
                    customView = null;
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links recognised by isAlipayStartUrl are handed to another app. Other http and
                // https links load in this same WebView and are reported as handled. Any other
                // scheme goes to the default handling, which returns false.
                if (isAlipayStartUrl(url)) {
                    return startIntentUrl(url);
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // An empty title leaves the toolbar text unchanged, so a title already received
                // through onReceivedTitle is kept.
                if (!TextUtils.isEmpty(view.getTitle())) {
                    toolBar.setTitleText(view.getTitle());
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(R.string.ssl_error_tips);
                builder.setPositiveButton(R.string.confirm, (dialog, which) -> proceedSsl(handler, dialog, which));
                builder.setNegativeButton(R.string.cancel, (dialog, which) -> cancelSsl(handler, dialog, which));
                builder.show();
            }

            private void proceedSsl(SslErrorHandler handler, DialogInterface dialog, int which) {
                handler.proceed(); //忽略ssl证书错误 照常加载
            }

            private void cancelSsl(SslErrorHandler handler, DialogInterface dialog, int which) {
                handler.cancel(); //取消加载
            }
        });
        // 5.x以上版本不加载https页面里的http内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, http resources inside an https page are blocked; earlier
            // versions keep their default behaviour.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    private void disableAccessibilityState() {
        // 仅在 API 17 上通过反射关闭无障碍状态
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Context context = getActivity().getBaseContext();
            if (context != null) {
                //崩溃直接无视
                try {
                    AccessibilityManager accessibilityManager =
                            (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                    if (!accessibilityManager.isEnabled()) {
                        return;
                    }
                    Method method = accessibilityManager.getClass().getDeclaredMethod("setState", int.class);
                    method.setAccessible(true);
                    method.invoke(accessibilityManager, 0);
                } catch (Exception e) {
                }
            }
        }
    }

    public interface WebviewListener {
    }

    /**
     * Downloads are not saved by the WebView. The link is opened as an ACTION_VIEW intent, so
     * another app handles it; if no app can open it, startActivity throws.
     */
    private class WebviewDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyLollipopStatusBar(int colorResId) {
        Window window = getActivity().getWindow();
        // The flag is cleared and then added again; setStatusBarColor only takes effect while
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(colorResId));
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void applyKitKatStatusBar(int colorResId) {
        StatusBarHelper helper = new StatusBarHelper(getActivity());
        helper.setTranslucent(true);
        helper.setColor(colorResId);
    }

    /**
     * Picks the status bar method by API level; below KitKat it does nothing.
     */
    public void setStatusBarColor(int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyLollipopStatusBar(colorResId);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            applyKitKatStatusBar(colorResId);
        }
    }

    private void clearFullscreenFlag() {
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The mask removes only FLAG_FULLSCREEN, which onShowCustomView set, and keeps every other
        // window flag.
        params.flags = params.flags & (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setAttributes(params);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }


    /**
     * 支付宝处理方案
     */
    private boolean isAlipayStartUrl(String url) {
        url = url.toLowerCase(Locale.getDefault());
        if (url.contains("platformapi/startapp")) {
            return true;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return url.contains("platformapi") && url.contains("startapp");
        }
        return false;
    }

    private boolean startIntentUrl(String url) {
        try {
            // The URL is parsed with the intent scheme. Clearing the component and selector and
            // adding the browsable category lets the intent resolve only through its action, data
            // and categories.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // webView is assigned in initViews before the offline check, so this is non-null even when
        // no page was loaded.
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onDestroy() {
        // Null when the page was never set up offline; otherwise JavaScript is turned off before
        // the fragment is destroyed.
        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(false);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Steps back one page and consumes the key whenever the WebView has history; otherwise it
     * returns false so the activity handles the key.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_btn:
                goBackOrFinish();
                break;
            default:
        }
    }

    /**
     * Unlike handleBackKey, this finishes the hosting activity when there is no page history to go
     * back to.
     */
    protected void goBackOrFinish() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the JavaScript bridge only when it was installed, which happens only on
        // the online path.
        if (webViewHelper != null) {
            webViewHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
