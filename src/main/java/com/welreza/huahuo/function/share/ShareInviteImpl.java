/*
 * Drives an invite-sharing panel. Its four platform buttons report a platform code to
 * ShareCallback and dismiss the panel, and shareTo then fills one reused ShareSDK ShareParams and
 * shares on the chosen platform. The constructor registers through MyApplication.registerEvent,
 * and ShareResultEvent outcomes are handled in onEvent. A success shows a toast, notifies the
 * callback and sends a ShareInviteRequest recording the share id stored by shareTo. release must
 * be called to unregister, and the @Result and @Fail methods only log how that record request
 * ended.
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
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.welreza.huahuo.R;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.function.share.request.ShareInviteRequest;
import com.welreza.huahuo.function.share.entity.Share;
import com.welreza.huahuo.utils.ResourceUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.httplibrary.annotations.Fail;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.schedule.Task;

public class ShareInviteImpl {


    private View rootView;
    private Context context;
    private TextView qqButton;
    private TextView qzoneButton;
    private TextView wechatMomentsButton;
    private TextView wechatButton;
    private String shareId;
    Handler handler = new Handler(Looper.getMainLooper());

    private Platform.ShareParams shareParams = new Platform.ShareParams();
    private PlatformActionListener actionListener = new ShareActionListener(this);

    ShareCallback callback;

    /**
     * parent must be a PopupWindow, whose content view is used, or the panel View itself. For any
     * other type rootView stays null and findViews throws a NullPointerException.
     */
    public ShareInviteImpl(Context context, Object parent,ShareCallback callback) {
        this.context = context;
        this.callback = callback;
        MyApplication.registerEvent(this);
        if(parent instanceof PopupWindow){
            rootView = ((PopupWindow) parent).getContentView();
        }else if(parent instanceof View){
            rootView = (View) parent;
        }
        findViews();
    }

    /**
     * Events are ignored until shareTo has stored a non-empty share id. A failed or cancelled
     * share only shows the cancel-invite toast and records nothing.
     */
    public void onEvent(ShareResultEvent event){
        if(TextUtils.isEmpty(shareId)){
            return;
        }
        if(event.success){
            ToastUtils.show(R.string.share_success);
            if (callback != null){
                callback.onSuccess();
            }
            submitShareRecord();
        }else{
            ToastUtils.show(ResourceUtils.getString(R.string.cancel_invite));
        }
    }

    @Fail
    public void onShareCallbackFail(ResultCode code){
        Log.i("tag", code.toString());
    }

    @Result(ShareInviteRequest.class)
    public void onShareCallbackSuccess(Void a){
        Log.i("tag", "分享成功");
    }

    protected void bindClicks(){
        // The codes passed on match shareTo's switch: 1 WeChat, 2 Moments, 3 QQ, 4 QZone. callback
        // must be non-null here, unlike in onEvent, which checks it.
        qqButton.setOnClickListener(v->{
            callback.onPlatformSelected(3);
            callback.dismiss();
        });
        qzoneButton.setOnClickListener(v->{
            callback.onPlatformSelected(4);
            callback.dismiss();
        });
        wechatMomentsButton.setOnClickListener(v->{
            callback.onPlatformSelected(2);
            callback.dismiss();
        });
        wechatButton.setOnClickListener(v->{
            callback.onPlatformSelected(1);
            callback.dismiss();
        });
        // A tap on the panel outside the buttons only dismisses it.
        rootView.setOnClickListener(v->{
            callback.dismiss();
        });
    }

    protected void findViews(){

        qqButton = (TextView) rootView.findViewById(R.id.share_invite_qq_tv);
        qzoneButton = (TextView) rootView.findViewById(R.id.share_invite_qzone_tv);
        wechatMomentsButton = (TextView) rootView.findViewById(R.id.share_invite_wechatzone_tv);
        wechatButton = (TextView) rootView.findViewById(R.id.share_invite_wechat_tv);

        // Listeners are bound right after the views are looked up, so the panel can take clicks as
        // soon as the constructor returns.
        bindClicks();
    }

    /**
     * Sends the share id set by the latest shareTo call; the annotated methods above only log the
     * outcome.
     */
    final void submitShareRecord(){
        ShareInviteRequest request = new ShareInviteRequest(shareId);
        Task.create(this).after(request).execute();
    }

    /**
     * Must be called when the panel goes away, or this instance stays registered for share events.
     */
    public void release(){
        MyApplication.unregisterEvent(this);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 通过ShareSDK分享到指定平台（1微信，2朋友圈，3QQ，4QQ空间）
     */
    public void shareTo(int platform , Share share){
        // Stored before sharing so that onEvent can record this share when the result event
        // arrives.
        this.shareId = share.getShareId();
        Platform shareObj = null;
        switch (platform){
            case 1:
                shareObj = ShareSDK.getPlatform(Wechat.NAME);
                break;
            case 2:
                shareObj = ShareSDK.getPlatform(WechatMoments.NAME);
                break;
            case 3:
                shareObj = ShareSDK.getPlatform(QQ.NAME);
                break;
            case 4:
                shareObj = ShareSDK.getPlatform(QZone.NAME);
                break;
            // Any other code falls back to WeChat.
            default:
                shareObj = ShareSDK.getPlatform(Wechat.NAME);
                break;
        }
        shareObj.setPlatformActionListener(actionListener);

        // Only QQ and QZone are given the title URL.
        if(platform == 3 || platform == 4){
            shareParams.setTitleUrl(share.getLink());
        }

        // Type 1 shares only the image at getImgSrc. Every other type is shared as a web page with
        // title, subtitle text and link, plus the same image URL.
        if(share.getType() == 1) {
            shareParams.setShareType(Platform.SHARE_IMAGE);
        }else {
            shareParams.setShareType(Platform.SHARE_WEBPAGE);
            shareParams.setTitle(share.getTitle());
            shareParams.setText(share.getSubTitle());
            shareParams.setUrl(share.getLink());
        }
        shareParams.setImageUrl(share.getImgSrc());
        shareObj.share(shareParams);
    }

    public interface ShareCallback{
        void onSuccess();
        void onError(Throwable throwable);
        void onPlatformSelected(int platform);
        void dismiss();
    }

}
