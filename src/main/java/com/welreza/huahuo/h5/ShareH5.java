/*
 * Shows a share sheet for an H5 page and, once the user picks a platform, fetches the share
 * content and hands it to ShareManager. showShareDialog shows the popup on the UI thread at the
 * bottom of the window. When a platform is picked, the listener dismisses the popup, stores the
 * platform id in shareType and sends a ShareRequest. The response reaches ShareResult through its
 * @Result annotation, and ShareResult checks the content before sharing. Because shareType is
 * shared between selection and result, the share always uses the platform picked last.
 */
package com.welreza.huahuo.h5;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.share.ShareInviteDialog;
import com.welreza.huahuo.function.share.ShareManager;
import com.welreza.huahuo.function.share.entity.Share;
import com.welreza.huahuo.function.share.request.ShareRequest;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.schedule.Task;

public class ShareH5 {

    private ShareManager shareManager;
    private Activity activity;
    /**
     * Starts at 1 and is overwritten by onPlatformSelected before every request, so the default is
     * only read if a request goes out without a selection.
     */
    private int shareType = 1;
    private ShareInviteDialog popup;

    public ShareH5(Activity activity) {
        this.activity = activity;
        this.popup = new ShareInviteDialog(activity);
        shareManager = new ShareManager(activity, popup.getContentView(), new ShareManager.ShareListener() {
            @Override
            public void onShareSuccess() {

            }

            @Override
            public void onShareError(Throwable e) {
                ToastUtils.show(R.string.share_failed);
            }

            @Override
            public void onShareDismissed() {
                ShareH5.this.popup.dismiss();
            }

            @Override
            public void onPlatformSelected(int platformId) {
                ShareH5.this.popup.dismiss();
                // The id must be stored before requestShareInfo, because that method reads
                // shareType to build the request.
                shareType = platformId;
                requestShareInfo();
            }
        });
    }

    private void requestShareInfo() {
        // The constant 17 is also passed to shareManager.share in ShareResult, so the two must
        // stay in step. The uid is read from the current account each time a request is made.
        ShareRequest shareRequest = new ShareRequest(shareType, 17, AccountManager.getInstance().getAccountInfo().getUid());
        // The Task is bound to this object, so the response is delivered to the @Result-annotated
        // ShareResult below.
        Task.create(this).after(shareRequest).execute();
    }

    @Result(ShareRequest.class)
    public void ShareResult(Share param) {
        // A null response or a missing image or share id aborts with a failure toast instead of
        // calling ShareManager.
        if (param == null || TextUtils.isEmpty(param.getImgSrc()) || TextUtils.isEmpty(param.getShareId())) {
            ToastUtils.show(R.string.share_failed);
            return;
        }
        if (shareManager != null) {
            shareManager.share(shareType, param, 17);
        }
    }

    public void showShareDialog() {
        // Posting to the UI thread lets callers on other threads ask for the popup.
        activity.runOnUiThread(() -> showPopup());
    }

    private void showPopup() {
        popup.showAtLocation(activity.getWindow().getDecorView().getRootView(),
                Gravity.BOTTOM, 0, 0);
    }
}
