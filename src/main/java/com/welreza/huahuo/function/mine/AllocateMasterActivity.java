/*
 * Screen showing the user's assigned master. On creation it binds its views and asks whether the
 * current uid is an owner. That answer shows or hides the apply-owner row and picks the API path
 * for a second, master-info request, so the two requests run strictly in sequence. The master's
 * shadow colour, avatar, nickname, ID and WeChat contact then fill the views. Layout-bound
 * handlers copy the WeChat text, submit an owner application and open a private chat.
 */
package com.welreza.huahuo.function.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.message.RongMessageHelper;
import com.welreza.huahuo.function.mine.bean.AllocateMaster;
import com.welreza.huahuo.function.mine.bean.ApplyOwnerResult;
import com.welreza.huahuo.function.mine.bean.IsOwnerResult;
import com.welreza.huahuo.function.mine.request.AllocateMasterRequest;
import com.welreza.huahuo.function.mine.request.ConfirmOwnerApplyRequest;
import com.welreza.huahuo.function.mine.request.IsOwnerRequest;
import com.welreza.huahuo.utils.ImageDisplayUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;
import com.yinglan.shadowimageview.ShadowImageView;

import io.rong.imlib.model.Conversation;

/**
 * 安排师
 */
public class AllocateMasterActivity extends SystemBarTintActivity {

    private ShadowImageView avatarView;
    private TextView nicknameView, idView;
    private TextView weixinView;
    private LinearLayout weixinLayout;
    private RelativeLayout applyOwnerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allocate_master);
        // bindViews must run first, because the callbacks started by loadMasterInfo write into
        // these view fields.
        bindViews();
        loadMasterInfo();
    }

    private void bindViews() {
        avatarView = findViewById(R.id.sivAvatar);
        nicknameView = findViewById(R.id.tvNickname);
        idView = findViewById(R.id.tvId);
        weixinView = findViewById(R.id.tvWeixin);
        weixinLayout = findViewById(R.id.llWeixin);
        applyOwnerLayout = findViewById(R.id.rlApplyOwner);
    }

    /**
     * The master request is created only inside the owner check's success callback, so if that
     * check fails the user gets a toast and the master views are never filled.
     */
    private void loadMasterInfo() {
        Task.create(this)
                .with(new IsOwnerRequest(new ResultListener<IsOwnerResult>() {
                    @Override
                    public void result(IsOwnerResult result) {
                        handleOwnerResult(result);
                    }

                    public void handleOwnerResult(IsOwnerResult result) {
                        // Owners get the apply row hidden; non-owners see it.
                        applyOwnerLayout.setVisibility(result.isOwner() ? View.GONE : View.VISIBLE);
                        // Example: isOwner true requests "owner/myMaster" and false requests
                        // "owner/masterInfo"; both responses are read as AllocateMaster.
                        String apiPath = result.isOwner() ? "owner/myMaster" : "owner/masterInfo";
                        Task.create(AllocateMasterActivity.this)
                                .with(new AllocateMasterRequest(new ResultListener<AllocateMaster>() {
                                    @Override
                                    public void result(AllocateMaster allocateMaster) {
                                        showMasterInfo(allocateMaster);
                                    }

                                    public void showMasterInfo(AllocateMaster allocateMaster) {
                                        // Only gender 1 takes the male shadow colour; every other
                                        // value, including 0, takes the female one.
                                        if (allocateMaster.getGender() == 1) {
                                            // 男
                                            int color = getResources().getColor(R.color.male_avatar_shadow_color);
                                            avatarView.a(color)
                                                    .a();
                                        } else {
                                            // 女
                                            int color = getResources().getColor(R.color.female_avatar_shadow_color);
                                            avatarView.a(color)
                                                    .a();
                                        }
                                        ImageDisplayUtils.display(allocateMaster.getAvatarSrc(), avatarView.getRoundImageView());
                                        nicknameView.setText(allocateMaster.getNickName() + "");
                                        idView.setText(allocateMaster.getMasterId() + "");
                                        // TextUtils.isEmpty treats null and "" alike, so either
                                        // one hides the whole WeChat row and leaves weixinView's
                                        // text unchanged.
                                        if (!TextUtils.isEmpty(allocateMaster.getContactWechat())) {
                                            weixinLayout.setVisibility(View.VISIBLE);
                                            weixinView.setText(allocateMaster.getContactWechat());
                                        } else {
                                            weixinLayout.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void fail(ResultCode resultCode) {
                                        ToastUtils.show(resultCode.getMsg() + "");
                                    }
                                }, apiPath))
                                .execute();
                    }

                    @Override
                    public void fail(ResultCode resultCode) {
                        ToastUtils.show(resultCode.getMsg() + "");
                    }
                }, AccountManager.getInstance().getAccountInfo().getUid()))
                .execute();
    }

    /**
     * Copies whatever weixinView currently shows rather than reading the response again, and does
     * nothing when that text is empty; "weixin" is only the clip's label.
     */
    public void copyWeixin(View view) {
        String weixin = weixinView.getText().toString();
        if (!TextUtils.isEmpty(weixin)) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("weixin", weixin);
            clipboard.setPrimaryClip(clipData);
            ToastUtils.show(R.string.copied);
        }
    }

    /**
     * The application request takes no uid. On success the server's tips string is toasted as it
     * comes, and the apply row stays visible.
     */
    public void applyOwner(View view) {
        Task.create(this)
                .with(new ConfirmOwnerApplyRequest(new ResultListener<ApplyOwnerResult>() {
                    @Override
                    public void result(ApplyOwnerResult applyOwnerResult) {
                        showApplyResult(applyOwnerResult);
                    }

                    public void showApplyResult(ApplyOwnerResult applyOwnerResult) {
                        ToastUtils.show(applyOwnerResult.getTips() + "");
                    }

                    @Override
                    public void fail(ResultCode resultCode) {
                        ToastUtils.show(resultCode.getMsg() + "");
                    }
                }))
                .execute();
    }

    /**
     * Opens a private conversation with target id "1000", titled with the notification title
     * string.
     */
    public void toHuaHuoJun(View view) {
        RongMessageHelper.openConversation(this, Conversation.ConversationType.PRIVATE, "1000", getString(R.string.title_notification));
    }
}
