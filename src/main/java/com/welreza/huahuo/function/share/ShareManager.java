/*
 * Shares content to WeChat, WeChat Moments, QQ, QZone or Sina Weibo through ShareSDK. The
 * constructor wires the platform buttons found in a popup's content view or a plain view. Each
 * button reports only a channel number to ShareListener and asks it to dismiss, so the owner must
 * then call share with that number. share registers this object for events, fills the ShareParams
 * and starts the platform share. The SDK callbacks post ShareEvents through MyApplication, and
 * onEvent handles them by showing a toast and, on success, reporting the share id to the server
 * before unregistering.
 */
package com.welreza.huahuo.function.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.welreza.huahuo.R;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.function.share.entity.Share;
import com.welreza.huahuo.function.share.entity.ShareStatus;
import com.welreza.huahuo.function.share.request.ShareCallbackRequest;
import com.welreza.huahuo.function.share.request.ShareStatusRequest;
import com.welreza.huahuo.utils.ResourceUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.httplibrary.annotations.Fail;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.util.HashMap;

public class ShareManager {

    private TextView qqView, qzoneView, wechatMomentsView, wechatView, weiboView, hintView;
    private View rootView;
    private Context context;
    private ShareManager.ShareListener listener;
    /**
     * Static and shared by every instance; loadShareText fills it. An instance built before that
     * request returns, or after it fails, keeps the layout's own hint text.
     */
    public static String shareText;
    /**
     * Bound to the main looper so the error path can hand the listener call back to the main
     * thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by share and sent to the server by reportShare. While it is empty, onEvent ignores every
     * event.
     */
    private String shareId;   //分享id

    /**
     * root must be a PopupWindow, whose content view is used, or a View. For any other type
     * rootView stays null and the lookups in initViews cannot run.
     */
    public ShareManager(Context context, Object root, ShareManager.ShareListener listener) {
        this.context = context;
        this.listener = listener;
        if (root instanceof PopupWindow)
            rootView = ((PopupWindow) root).getContentView();
        else if (root instanceof View)
            rootView = (View) root;

        initViews();
    }

    protected void initViews() {
        qqView = rootView.findViewById(R.id.share_invite_qq_tv);
        qzoneView = rootView.findViewById(R.id.share_invite_qzone_tv);
        wechatMomentsView = rootView.findViewById(R.id.share_invite_wechatzone_tv);
        wechatView = rootView.findViewById(R.id.share_invite_wechat_tv);
        weiboView = rootView.findViewById(R.id.share_invite_weibo);
        hintView = rootView.findViewById(R.id.tvShareHint);

        bindClicks();

        // The hint is set only when text has been loaded and the layout actually contains the hint
        // view.
        if (!TextUtils.isEmpty(shareText) && hintView != null) {
            hintView.setText(shareText);
        }
    }

    /**
     * 绑定点击事件
     */
    protected void bindClicks() {
        // Unlike the hint view, these five views and the root are used without null checks, so the
        // layout must contain all of them.
        qqView.setOnClickListener(this::onQqClick);
        qzoneView.setOnClickListener(this::onQzoneClick);
        wechatMomentsView.setOnClickListener(this::onWechatMomentsClick);
        wechatView.setOnClickListener(this::onWechatClick);
        weiboView.setOnClickListener(this::onWeiboClick);
        // A tap on the root outside the buttons dismisses the share UI without choosing a
        // platform.
        rootView.setOnClickListener(this::onDismissClick);
    }

    /***
     * QQ点击
     */
    private void onQqClick(View v) {    //QQ
        // Each button sends the number that the switch in share maps to its platform, here 3 for
        // QQ, and then asks to dismiss. No share starts here.
        listener.onPlatformSelected(3);
        listener.onShareDismissed();
    }

    private void onQzoneClick(View v) {
        listener.onPlatformSelected(4);
        listener.onShareDismissed();
    }

    private void onWechatMomentsClick(View v) {
        listener.onPlatformSelected(2);
        listener.onShareDismissed();
    }

    private void onWechatClick(View v) {
        listener.onPlatformSelected(1);
        listener.onShareDismissed();
    }

    private void onWeiboClick(View v) {
        listener.onPlatformSelected(5);
        listener.onShareDismissed();
    }

    /**
     * 点击消失
     */
    private void onDismissClick(View v) {
        listener.onShareDismissed();
    }

    public static void loadShareText() {

        // The task is keyed to the class rather than an instance, because this method is static. A
        // failed request leaves shareText as it was.
        Task.create(ShareManager.class).with(new ShareStatusRequest(new ResultListener<ShareStatus>() {

            @Override
            public void result(ShareStatus response) {
                handleStatus(response);
            }

            @Override
            public void fail(ResultCode error) {
            }

            private void handleStatus(ShareStatus status) {
                shareText = status.getShareText();
            }
        })).execute();

    }

    /**
     * One params object per manager is reused across share calls. Values set by an earlier call
     * stay set unless a later call overwrites them; for example, a QQ title URL remains after a
     * later WeChat share.
     */
    private Platform.ShareParams shareParams = new Platform.ShareParams();
    /**
     * Maps SDK results to ShareEvent codes: 0 for error, 1 for complete, 2 for cancel. Only the
     * error path hops to the main thread, and it is also the only path that calls the listener
     * directly.
     */
    private PlatformActionListener platformListener = new PlatformActionListener() {

        @Override
        public void onError(Platform plat, int action, final Throwable t) {
            t.printStackTrace();
            handler.post(() -> handleError(t));
        }

        private void handleError(Throwable t) {
            if (listener != null) {
                listener.onShareError(t);
            }
            MyApplication.postEvent(new ShareEvent(0));//分享失败
        }

        @Override
        public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
            MyApplication.postEvent(new ShareEvent(1));//分享成功
        }

        @Override
        public void onCancel(Platform plat, int action) {
            MyApplication.postEvent(new ShareEvent(2));//分享取消
        }
    };

    public interface ShareListener {

        void onShareSuccess();

        void onPlatformSelected(int type);

        void onShareError(Throwable error);

        void onShareDismissed();
    }

    public void share(int channel, Share share, int subChannel) {
        // Registers before the share starts, so this object is already registered when a callback
        // posts its ShareEvent.
        MyApplication.registerEvent(this);
        shareId = share.getShareId();
        // WeChat is the fallback, so any channel outside 1 to 5, such as 7, shares to WeChat.
        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        switch (channel) {
            case 1://微信
                plat = ShareSDK.getPlatform(Wechat.NAME);
                break;
            case 2:// 微信朋友圈
                plat = ShareSDK.getPlatform(WechatMoments.NAME);
                break;
            case 3:// QQ
                plat = ShareSDK.getPlatform(QQ.NAME);
                break;
            case 4:// QQ空间
                plat = ShareSDK.getPlatform(QZone.NAME);
                break;
            case 5:// 新浪微博
                plat = ShareSDK.getPlatform(SinaWeibo.NAME);
                break;
        }
        plat.setPlatformActionListener(platformListener);

        // A title URL is set only for QQ and QZone.
        if (channel == 3 || channel == 4) {
            shareParams.setTitleUrl(share.getLink());
        }
        // Type 1 shares only an image. Every other type shares a web page built from the title,
        // subtitle and link.
        if (share.getType() == 1) {
            shareParams.setShareType(Platform.SHARE_IMAGE);
        } else {
            shareParams.setShareType(Platform.SHARE_WEBPAGE);
            shareParams.setTitle(share.getTitle());
            shareParams.setText(share.getSubTitle());
            shareParams.setUrl(share.getLink());
        }
        if (channel == 5) {
            // Weibo sub-channels 1 to 3 force an image share and clear the title and URL. The text
            // becomes the subtitle plus the link, except for sub-channel 2, which gets the
            // subtitle alone; for example, subtitle "Hi" with link L gives "Hi"+L for 1 and "Hi"
            // for 2. Sub-channel 9 keeps the earlier type and sets only the text, and any other
            // value leaves the params unchanged.
            switch (subChannel) {
                case 1:
                case 2:
                case 3:
                    shareParams.setShareType(Platform.SHARE_IMAGE);
                    shareParams.setTitle(null);
                    shareParams.setUrl(null);
                    shareParams.setText(share.getSubTitle() + (subChannel == 2 ? "" : share.getLink()));
                    break;
                case 9:
                    shareParams.setText(share.getSubTitle());
                    break;
            }
        }
        // The image URL is set for every channel and type, including web page shares.
        shareParams.setImageUrl(share.getImgSrc());
        plat.share(shareParams);
    }

    /**
     * 分享到第三方平台的结果
     */
    public void onEvent(ShareEvent event) {
        // Without a share id the method returns before unregistering, so the object stays
        // registered for later events.
        if (TextUtils.isEmpty(shareId)) //没有分享id
            return;
        if (event.isSuccess()) {
            ToastUtils.showRes(R.string.share_success);
            reportShare();
        } else if (event.isCancelled()) {
            ToastUtils.show(ResourceUtils.getString(R.string.cancel_invite));
        } else if (event.isFailed()) {

        }
        // Unregisters after every event handled with a share id, failures included. A failure
        // shows no toast.
        MyApplication.unregisterEvent(this);
    }

    private void reportShare() {
        ShareCallbackRequest request = new ShareCallbackRequest(shareId);
        // The task is bound to this object, so its outcome is delivered to the @Result and @Fail
        // methods below.
        Task.create(this).after(request).execute();
    }

    /**
     * The listener hears of success only after the server has accepted the report, not when the
     * SDK first reports completion.
     */
    @Result(ShareCallbackRequest.class)
    public void onShareCallbackSuccess(Void voidRet) {
        if (listener != null) {
            listener.onShareSuccess();
        }
        Log.i("tag", "分享成功");
    }

    /**
     * A failed report is only logged, and the listener is not told.
     */
    @Fail
    public void onShareCallbackFail(ResultCode code) {
        Log.i("tag", code.toString());
    }
}
