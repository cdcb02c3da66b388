/*
 * Shows a full-window payment dialog in one of two layouts chosen by the INTENT_STYLE extra. Style
 * 1 shows a fixed amount with the pay ways passed in the Intent; style 2 loads a goods grid and
 * pay ways from the server. commit validates the choice and hands goodsId, pay way and the WebView
 * to BuyManager. Results arrive as a PayEvent on the application event bus or, for WebView
 * payments, in onResume while BuyManager.paying is set. Both routes end in queryOrderStatus, whose
 * answer opens the success or fail dialog. The activity finishes with RESULT_OK after crediting
 * gold, or with RESULT_CANCELED.
 */
package com.welreza.huahuo.function.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.DialogActivity;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.common.ThirdPartyKeys;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.mine.adapter.FireDotAdapter;
import com.welreza.huahuo.function.mine.widget.SpacingItemDecoration;
import com.welreza.huahuo.function.pay.bean.GoodsBean;
import com.welreza.huahuo.function.pay.bean.GoodsPageBean;
import com.welreza.huahuo.function.pay.bean.OrderStatusBean;
import com.welreza.huahuo.function.pay.bean.PayWayBean;
import com.welreza.huahuo.function.pay.request.GoodsPageRequest;
import com.welreza.huahuo.function.pay.request.OrderStatusRequest;
import com.welreza.huahuo.utils.MiscUtils;
import com.welreza.huahuo.utils.DeviceUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.view.CommonDialog;
import com.welreza.huahuo.view.LoadingDialog;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 支付页面
 */
public class PayActivity extends DialogActivity {

    /**
     * Forwarded unchanged to BuyRequest; 9 when the Intent has no INTENT_SCENE extra.
     */
    private int scene;
    /**
     * 1 or 2 selects the layout; any other value makes initContent return before the loading
     * dialog and WebView are set up.
     */
    private int style;
    private WebView webView;
    /**
     * Amount shown to the user; in style 2 it is overwritten by each grid selection.
     */
    private double money;
    /**
     * Comes from the Intent in style 1 and from the selected grid item in style 2; commit refuses
     * an empty id only in style 2.
     */
    private String goodsId;
    private RelativeLayout contentLayout;
    private LoadingDialog loadingDialog;
    private CommonDialog successDialog;
    private CommonDialog failDialog;

    /**
     * Intent list in style 1, replaced by the server list in style 2 once the goods page loads.
     */
    private List<PayWayBean> payWays;
    private boolean hintFireDotNotEnough;

    private FireDotAdapter goodsAdapter;
    /**
     * Backing list handed to the adapter and filled in place, so notifyDataSetChanged shows the
     * new items.
     */
    private List<GoodsBean> goods = new ArrayList<>();

    private OnlyPayViews onlyPayViews;
    private FireDotViews fireDotViews;
    /**
     * Amount added to the cached account gold in finishPaid; 0 when the Intent has no INTENT_GOLD.
     */
    private long gold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scene = getIntent().getIntExtra("INTENT_SCENE", 9);
        style = getIntent().getIntExtra("INTENT_STYLE", 1);
        gold = getIntent().getLongExtra("INTENT_GOLD", 0);
        money = getIntent().getDoubleExtra("INTENT_MONEY", 0);
        goodsId = getIntent().getStringExtra("INTENT_GOODS_ID");
        payWays = getIntent().getParcelableArrayListExtra("INTENT_PAY_WAYS");
        hintFireDotNotEnough = getIntent().getBooleanExtra("INTENT_HINT_FIRE_DOT_NOT_ENOUGH", false);

        setContentView(R.layout.activity_pay);
        // -1 is MATCH_PARENT for both width and height, so the dialog window fills the screen.
        getWindow().setLayout(-1, -1);
        // Registered before any request can post a PayEvent; onDestroy unregisters it.
        MyApplication.registerEvent(this);
        initContent();
        // Clears a flag left by an earlier purchase, since onResume runs right after onCreate and
        // would otherwise query a stale BuyManager.orderId.
        BuyManager.paying = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A WebView payment hands control back here through onResume; the order is checked on the
        // server instead of trusting the page.
        if (BuyManager.paying) {
            queryOrderStatus();
        }
    }

    private void initContent() {
        contentLayout = findViewById(R.id.rlContentView);
        switch (style) {
            case 1:
                initOnlyPayView();
                break;
            case 2:
                initFireDotView();
                break;
            default:
                return;
        }

        loadingDialog = new LoadingDialog.Builder(this)
                .setIconRes(R.drawable.gif_loading)
                .setTitle(R.string.paying)
                .setMessage(R.string.buying_do_not_go_away)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .create();

        initWebView();
    }

    private void initOnlyPayView() {
        onlyPayViews = new OnlyPayViews();
        View view = LayoutInflater.from(this).inflate(R.layout.pay_style_view_only_pay,
                contentLayout, false);
        contentLayout.addView(view);
        onlyPayViews.moneyText = view.findViewById(R.id.tvMoney);
        // Whole amounts drop the decimal part: 12.0 shows as "12", while 12.5 shows as "12.5".
        String moneyStr = money == (int) money ? getString(R.string.money_placeholder1, (int) money + "")
                : getString(R.string.money_placeholder1, money + "");
        onlyPayViews.moneyText.setText(moneyStr);
        bindOnlyPayWays();
    }

    private void bindOnlyPayWays() {
        // Found through the activity because the inflated view is already attached to
        // contentLayout.
        onlyPayViews.weixinLayout = findViewById(R.id.rlWeixin);
        onlyPayViews.aliLayout = findViewById(R.id.rlAli);
        onlyPayViews.divider = findViewById(R.id.divider1);
        onlyPayViews.weixinIcon = findViewById(R.id.ivWeixin);
        onlyPayViews.aliIcon = findViewById(R.id.ivAli);

        // With no pay ways the rows stay in their layout state and nothing is preselected, so
        // commit will ask the user to choose.
        if (payWays == null || payWays.isEmpty()) {
            return;
        }

        // A row becomes visible only when its id is listed; "2" also shows the divider.
        // defaultSelect 1 preselects the icon, and if both are preselected getSelectedPayWay
        // prefers "2".
        for (PayWayBean bean : payWays) {
            if ("1".equals(bean.getPayWayId())) {
                onlyPayViews.weixinLayout.setVisibility(View.VISIBLE);
                if (bean.getDefaultSelect() == 1)
                    onlyPayViews.weixinIcon.setSelected(true);
            }

            if ("2".equals(bean.getPayWayId())) {
                onlyPayViews.divider.setVisibility(View.VISIBLE);
                onlyPayViews.aliLayout.setVisibility(View.VISIBLE);
                if (bean.getDefaultSelect() == 1)
                    onlyPayViews.aliIcon.setSelected(true);
            }
        }
    }

    private void initFireDotView() {
        fireDotViews = new FireDotViews();
        View view = LayoutInflater.from(this).inflate(R.layout.pay_style_view_with_firedot_list,
                contentLayout, false);
        contentLayout.addView(view);
        fireDotViews.hintText = view.findViewById(R.id.tvFireDotNotEnough);
        fireDotViews.goodsList = view.findViewById(R.id.rvChargeFireDot);
        fireDotViews.aliLayout = view.findViewById(R.id.rlAli);
        fireDotViews.weixinLayout = view.findViewById(R.id.rlWeixin);
        fireDotViews.margin = view.findViewById(R.id.vMargin);

        // The "not enough" hint is shown only when the caller asked for it.
        fireDotViews.hintText.setVisibility(hintFireDotNotEnough ? View.VISIBLE : View.GONE);

        goodsAdapter = new FireDotAdapter(this, goods);
        goodsAdapter.setListener((position, v) -> onGoodsSelected(position, v));
        fireDotViews.goodsList.setAdapter(goodsAdapter);
        // Three columns: with six goods the grid shows two rows.
        fireDotViews.goodsList.setLayoutManager(new GridLayoutManager(this, 3));
        fireDotViews.goodsList.addItemDecoration(new SpacingItemDecoration(5, 5));
        loadGoods();
    }

    private void onGoodsSelected(int position, View v) {
        // Overwrites gold, goodsId and money so that commit and finishPaid use the chosen item;
        // position must be a valid index into goods.
        GoodsBean selected = goods.get(position);
        gold = selected.getGold();
        goodsId = selected.getGoodsId();
        money = selected.getMoney();
    }

    private void loadGoods() {
        Task.create(this)
                .after(new GoodsPageRequest(new ResultListener() {
                    @Override
                    public void result(Object data) {
                        handleGoodsPage((GoodsPageBean) data);
                    }

                    @Override
                    public void fail(ResultCode resultCode) {
                        // Concatenating with "" turns a null message into the text "null" instead
                        // of failing.
                        ToastUtils.showToast(resultCode.getMsg() + "");
                    }
                }, 0))
                .execute();
    }

    /**
     * Appends the server goods, replaces payWays, stores the server gold on the cached account,
     * then binds the pay-way rows; pay ways are bound only after this response arrives.
     */
    private void handleGoodsPage(GoodsPageBean data) {
        if (data.getAppGoods() != null) {
            goods.addAll(data.getAppGoods());
            goodsAdapter.notifyDataSetChanged();
        }

        payWays = data.getAppPayWays();
        int gold = data.getGold();
        AccountManager.getInstance().getAccountInfo().setGold(gold);

        bindFireDotPayWays();
    }

    /**
     * Unlike style 1, selection is kept on the row layouts rather than icons, which is what
     * getSelectedPayWay checks for style 2; "1" also shows the margin view.
     */
    private void bindFireDotPayWays() {
        if (payWays == null || payWays.isEmpty()) {
            return;
        }

        for (PayWayBean bean : payWays) {
            if ("2".equals(bean.getPayWayId())) {
                fireDotViews.aliLayout.setVisibility(View.VISIBLE);
                if (bean.getDefaultSelect() == 1)
                    fireDotViews.aliLayout.setSelected(true);
            }

            if ("1".equals(bean.getPayWayId())) {
                fireDotViews.margin.setVisibility(View.VISIBLE);
                fireDotViews.weixinLayout.setVisibility(View.VISIBLE);
                if (bean.getDefaultSelect() == 1)
                    fireDotViews.weixinLayout.setSelected(true);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = findViewById(R.id.webview);
        webView.setVerticalScrollbarOverlay(true);
        // Runs before any WebView setting is applied.
        fixAccessibilityState();

        WebSettings webSettings = webView.getSettings();
        // 禁止访问文件
        webSettings.setAllowFileAccess(false);
        // 不保存密码
        webSettings.setSavePassword(false);
        // 不保存表单数据
        webSettings.setSaveFormData(false);
        // 设置支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 设置脚本是否允许自动打开弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 编码类型
        webSettings.setDefaultTextEncodingName("utf-8");
        // 调整到适合webview大小
        webSettings.setLoadWithOverviewMode(true);
        // cookie
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDatabasePath(ThirdPartyKeys.StoragePaths.webviewDbPath);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Appends " HuaHuoApp/" and the app's version name to the default user agent string.
        String userAgent = webSettings.getUserAgentString();
        userAgent += " HuaHuoApp/";
        userAgent += DeviceUtils.getVersionName(this);
        webSettings.setUserAgentString(userAgent);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if ("1".equals(BuyManager.payWay)) {
                    // The weixin scheme is opened by an external app through ACTION_VIEW; if no
                    // app can handle it, the user is told to install WeChat and the activity
                    // finishes canceled.
                    if (url.startsWith("weixin://wap/pay?")) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        if (MiscUtils.isIntentAvailable(PayActivity.this, intent)) {
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(R.string.first_install_wx);
                            finishCanceled();
                            return false;
                        }
                    } else {
                        // Only plain http URLs are probed with a separate request first. A status
                        // of 400 or above stops loading. A failed probe returns -1, which is below
                        // 400, so the URL still loads.
                        if (url.startsWith("http://") && resolveStatusCode(url) >= 400) {
                            view.stopLoading();
                            // callback server not work
                        } else {
                            // normal
                            view.loadUrl(url);
                        }
                    }
                }

                if ("2".equals(BuyManager.payWay)) {
                    // Any URL not starting with "http" (which also covers https) is swallowed.
                    if (!url.startsWith("http") && !url.startsWith("https")) {
                        return true;
                    }
                    PayTask task = new PayTask(PayActivity.this);
                    // The SDK decides whether the URL is an Alipay H5 payment it takes over; if
                    // so, it reports later through the callback, otherwise the page loads in the
                    // WebView.
                    boolean isIntercepted = task.payInterceptorWithUrl(url, true,
                            result -> handlePayResult(view, result));
                    if (!isIntercepted) {
                        view.loadUrl(url);
                    }
                }

                return true;
            }

            // The SDK callback may run off the UI thread, and WebView calls must be made on its UI
            // thread, so the return URL is posted with runOnUiThread; an empty return URL loads
            // nothing.
            private void handlePayResult(WebView view, H5PayResultModel result) {
                final String url = result.getReturnUrl();
                if (!TextUtils.isEmpty(url)) {
                    runOnUiThread(() -> loadUrl(view, url));
                }
            }

            private void loadUrl(WebView view, String url) {
                view.loadUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    /**
     * 在 API 17 上通过反射将已开启的无障碍服务状态置为 0
     */
    private void fixAccessibilityState() {
        // Acts only on API level 17 with accessibility enabled. It calls AccessibilityManager's
        // declared setState(int) with 0 through reflection. Any exception, such as a missing
        // method, is swallowed and the state is left as it was.
        if (Build.VERSION.SDK_INT == 17) {
            Context context = getBaseContext();
            if (context == null)
                return;
            try {
                AccessibilityManager accessibilityManager = (AccessibilityManager) context
                        .getSystemService(Context.ACCESSIBILITY_SERVICE);
                if (!accessibilityManager.isEnabled())
                    return;
                Method setState = accessibilityManager.getClass()
                        .getDeclaredMethod("setState", new Class[]{int.class});
                setState.setAccessible(true);
                Object[] args = new Object[]{0};
                setState.invoke(accessibilityManager, args);
            } catch (Exception ignored) {
            }
        }
    }

    private int resolveStatusCode(String url) {
        // 请求该地址并返回 HTTP 状态码，失败时返回 -1
        int status = -1;
        try {
            // A new OkHttpClient is created for each probe; any Throwable, not only IOException,
            // leaves status at -1.
            status = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().code();
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        return status;
    }

    // 清空所有支付方式状态
    private void clearOnlyPaySelection() {
        onlyPayViews.weixinIcon.setSelected(false);
        onlyPayViews.aliIcon.setSelected(false);
    }

    // 只支付的时候选择支付方式
    @SuppressWarnings("unused")
    public void selectPayWay(View view) {
        // Clearing first keeps at most one icon selected; an unknown view id leaves none, so
        // commit will ask for a pay way.
        clearOnlyPaySelection();
        switch (view.getId()) {
            case R.id.rlWeixin:
                onlyPayViews.weixinIcon.setSelected(true);
                break;
            case R.id.rlAli:
                onlyPayViews.aliIcon.setSelected(true);
                break;
            default:
                break;
        }
    }

    private void clearFireDotSelection() {
        fireDotViews.weixinLayout.setSelected(false);
        fireDotViews.aliLayout.setSelected(false);
    }

    // 选择支付方式
    @SuppressWarnings("unused")
    public void selectPayWay1(View view) {
        // Same single-selection rule as selectPayWay, applied to the style 2 row layouts.
        clearFireDotSelection();
        switch (view.getId()) {
            case R.id.rlWeixin:
                fireDotViews.weixinLayout.setSelected(true);
                break;
            case R.id.rlAli:
                fireDotViews.aliLayout.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: network, then a chosen item (style 2 only), then a pay way. Only when
     * all pass is the content hidden and the window dim removed before BuyManager places the
     * order. The loading dialog is shown later by queryOrderStatus.
     */
    public void commit(@SuppressWarnings("unused") View v) {
        if (!DeviceUtils.isNetworkConnected(this)) {
            ToastUtils.showToast(R.string.newtwork_unusable);
            return;
        }

        if (style == 2
                && TextUtils.isEmpty(goodsId)) {
            ToastUtils.showToast(R.string.please_choose_fire_dot_item);
            return;
        }

        String payWay = getSelectedPayWay();
        if (TextUtils.isEmpty(payWay)) {
            ToastUtils.showToast(R.string.please_choose_pay_way);
            return;
        }

        contentLayout.setVisibility(View.GONE);
        getWindow().setDimAmount(0f);
        BuyManager.getInstance(this).buy(goodsId, payWay, scene, webView);
    }

    /**
     * "2" is tested before "1", so if both are selected Alipay wins; "" means nothing was
     * selected, which commit rejects.
     */
    public String getSelectedPayWay() {
        switch (style) {
            case 2: {
                if (fireDotViews.aliLayout.isSelected()) {
                    return "2";
                }

                if (fireDotViews.weixinLayout.isSelected()) {
                    return "1";
                }
                break;
            }
            case 1: {
                if (onlyPayViews.aliIcon.isSelected()) {
                    return "2";
                } else if (onlyPayViews.weixinIcon.isSelected()) {
                    return "1";
                }
                break;
            }
            default:
                break;
        }

        return "";
    }

    @SuppressWarnings("unused")
    public void clickOutside(View view) {
        finishCanceled();
    }

    /**
     * Built once and reused. The text is refreshed on every show with money + "", so 6.0 shows as
     * "6.0", without the whole-number trimming used in initOnlyPayView.
     */
    private void showSuccessDialog() {
        if (successDialog == null) {
            successDialog = new CommonDialog.CommonDialogBuilder(this)
                    .setIconResId(R.drawable.ic_pay_successful)
                    .setTitleRes(R.string.pay_successful)
                    .setPositiveButton(R.string.str_ikown, v -> onSuccessConfirmed(v))
                    .build();
        }

        successDialog.setContentText(getString(R.string.money_placeholder1, money + ""));
        successDialog.show();
    }

    private void onSuccessConfirmed(View v) {
        finishPaid();
    }

    /**
     * Built once and reused like the success dialog; only the message changes between shows.
     */
    private void showFailDialog(String msg) {
        if (failDialog == null) {
            failDialog = new CommonDialog.CommonDialogBuilder(this)
                    .setIconResId(R.drawable.ic_pay_failed)
                    .setTitleRes(R.string.pay_failed)
                    .setPositiveButton(R.string.str_ikown, v -> onFailConfirmed(v))
                    .build();
        }

        failDialog.setContentText(msg);
        failDialog.show();
    }

    private void onFailConfirmed(View v) {
        finishCanceled();
    }

    @SuppressWarnings("unused")
    public void onEvent(PayEvent event) {
        // Dismissed first, so each status branch starts with no loading dialog showing.
        loadingDialog.dismiss();
        switch (event.getStatus()) {
            case 1:
                // A reported success is not trusted by itself; the order is confirmed with the
                // server.
                queryOrderStatus();
                break;
            case 2:
                ToastUtils.showToast(R.string.pay_canceled);
                finishCanceled();
                break;
            case -1:
                showFailDialog("");
                break;
            // Any other status, including PayEvent's default 0, only dismisses the loading dialog.
            default:
                break;
        }
    }

    /**
     * Queries the order id stored by the last BuyManager.handleBuyResult. A request failure shows
     * the network failure text, while a completed query is judged by handleOrderStatus.
     */
    private void queryOrderStatus() {
        loadingDialog.show();
        Task.create(this)
                .with(new OrderStatusRequest(BuyManager.orderId, new ResultListener() {
                    @Override
                    public void result(Object data) {
                        handleOrderStatus((OrderStatusBean) data);
                    }

                    @Override
                    public void fail(ResultCode resultCode) {
                        loadingDialog.dismiss();
                        showFailDialog(getString(R.string.pay_failed_network));
                    }
                }))
                .execute();
    }

    private void handleOrderStatus(OrderStatusBean data) {
        loadingDialog.dismiss();
        // Only payStatus 1 counts as paid; every other value opens the fail dialog with no
        // message.
        if (data.getPayStatus() == 1) {
            showSuccessDialog();
        } else {
            showFailDialog("");
        }
    }

    private void finishCanceled() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Adds the purchased gold to the cached account balance before returning RESULT_OK: a balance
     * of 100 with gold 60 becomes 160.
     */
    private void finishPaid() {
        if (style == 1 || style == 2) {
            long myGold = AccountManager.getInstance().getAccountInfo().getGold();
            AccountManager.getInstance().getAccountInfo().setGold(myGold + gold);
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (successDialog != null) {
            successDialog.dismiss();
        }

        if (failDialog != null) {
            failDialog.dismiss();
        }

        MyApplication.unregisterEvent(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every finish path, including both result helpers, gets the slide-out animation.
        super.finish();
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    /**
     * Holds the style 1 views, which are looked up once and reused by the selection and commit
     * code.
     */
    class OnlyPayViews {
        private TextView moneyText;
        private RelativeLayout weixinLayout;
        private RelativeLayout aliLayout;
        private View divider;
        private ImageView weixinIcon;
        private ImageView aliIcon;
    }

    /**
     * Holds the style 2 views; selection state is kept on aliLayout and weixinLayout.
     */
    class FireDotViews {
        private TextView hintText;
        private RecyclerView goodsList;
        private RelativeLayout aliLayout;
        private RelativeLayout weixinLayout;
        private View margin;
    }

    /**
     * 支付主入口
     */
    public static void start(Activity activity, int requestCode, int scene, long gold, double money, String goodsId, ArrayList<PayWayBean> payWays) {
        // No INTENT_STYLE is set, so onCreate defaults to style 1, and the hint flag defaults to
        // false.
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("INTENT_SCENE", scene);
        intent.putExtra("INTENT_GOLD", gold);
        intent.putExtra("INTENT_MONEY", money);
        intent.putExtra("INTENT_GOODS_ID", goodsId);
        intent.putParcelableArrayListExtra("INTENT_PAY_WAYS", payWays);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.push_bottom_in, 0);
    }

    public static void start(Activity activity, int requestCode, int scene) {
        // Always shows the "not enough" hint.
        startWithHint(activity, requestCode, scene, true);
    }

    public static void startWithHint(Activity activity, int requestCode, int scene, boolean hint) {
        // Opens style 2 without goodsId, money, gold or pay ways; these come from the goods page
        // request and the grid selection.
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("INTENT_SCENE", scene);
        intent.putExtra("INTENT_HINT_FIRE_DOT_NOT_ENOUGH", hint);
        intent.putExtra("INTENT_STYLE", 2);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.push_bottom_in, 0);
    }

}
