/*
 * Renders one interaction row: a comment on one of the user's moments, or a reply to a comment.
 * bindInteraction picks one of three layouts. With no comment, it shows a blank header with a
 * default avatar. With a comment that has a toComment, it shows the reply plus the replied-to
 * comment in rlToComment. With a comment alone, it uses the separate "1" views for a direct
 * comment. After that it draws a moment preview by type and shows or hides a reply button
 * according to mode. Reply taps go to the listener given to setReplyListener. Row taps go to
 * handleClick, which opens the moment detail unless the moment is deleted.
 */
package com.welreza.huahuo.function.message.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.message.bean.MomentInterActionBean;
import com.welreza.huahuo.function.message.holder.MomentInterActionHolder;
import com.welreza.huahuo.function.mine.UserSpaceActivity;
import com.welreza.huahuo.function.square.MomentDetailActivity;
import com.welreza.huahuo.function.square.bean.Comment;
import com.welreza.huahuo.function.square.bean.Moment;
import com.welreza.huahuo.utils.ImageDisplayUtils;
import com.joooonho.SelectableRoundedImageView;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;
import com.yinglan.shadowimageview.ShadowImageView;

/**
 * 互动消息的提供者
 */

public class MomentInteractionProvider extends ItemProvider {

    private static final String TAG = "b";

    /**
     * Stays null until setReplyListener is called. Reply taps are ignored while it is null.
     */
    private ReplyClickListener replyListener ;

    /**
     * Used by handleClick to start the detail screen. Binding uses the per-call context instead.
     */
    private Context context ;

    /**
     * 为0时显示回复按钮
     */
    private int mode ;

    /**
     * Only a mode of 0 shows the reply button. Any other value hides it on every bind.
     */
    public MomentInteractionProvider(Context context ,int mode) {
        this.context = context ;
        this.mode = mode ;
    }

    @Override
    public int viewType() {
        return R.layout.item_moment_interaction;
    }

    @Override
    public void convert(Context context, DevViewHolder holder, ItemBean itemBean, int position) throws Exception {
        // Expects a MomentInterActionHolder and a MomentInterActionBean. Other types throw
        // ClassCastException.
        bindInteraction(context,(MomentInterActionHolder)holder, (MomentInterActionBean)itemBean, position);
    }


    @Override
    public int layout() {
        return R.layout.item_moment_interaction;
    }


    /**
     * Returns true for every object and position.
     */
    @Override
    public boolean isInstance(Object o, int position) {
        return true;
    }

    @Override
    public void onClick(Context context, DevViewHolder holder, ItemBean itemBean, int position) {
        handleClick(context,(MomentInterActionHolder)holder,(MomentInterActionBean)itemBean,position);
    }



    public void bindInteraction(Context context, MomentInterActionHolder holder, MomentInterActionBean interaction, int position) {
        // Clears every optional view first, because a recycled holder may still show another row's
        // reply, comment or preview views.
        resetViews(holder);
        Moment moment = interaction.getMoment();
        Comment comment = interaction.getComment();
        Comment toComment = null;

        //回复
        if (comment != null) {
            // A non-null toComment marks this interaction as a reply to an earlier comment rather
            // than a direct comment on the moment.
            toComment = comment.getToComment();
        }

        ShadowImageView siv = holder.getView(R.id.sivAvatar);
        UserInfo userInfo = comment != null ? comment.getFromUserInfo() : null;
        // Avatar taps are turned off when there is no author or when the author's uid equals the
        // logged-in account's uid. The listener is cleared explicitly, because the recycled view
        // may hold one from another row. This check needs account info with a non-null uid.
        if(userInfo == null || AccountManager.getInstance().getAccountInfo().getUid().equals(userInfo.getUid())){
            siv.setOnClickListener(null);
        }else {
            siv.setOnClickListener((v) -> {
                openUserSpace(context, userInfo, v);
            });
        }

        if(comment != null) {
            ImageDisplayUtils.display(comment.getFromUserInfo().getAvatarSrc(), siv.getRoundImageView());

            holder.setText(R.id.tv_nickname, comment.getFromUserInfo().getNickName());

            // Builds text such as a relative time, a space, then the city taken from the comment
            // info.
            holder.setText(R.id.tv_time_place, comment.getHumanTime() + " " + comment.getCommentInfo().getCity());
            if (comment.getFromUserInfo().getGender() == 1) {
                siv.a(context.getResources().getColor(R.color.male_avatar_shadow_color)).a();
            } else {
                siv.a(context.getResources().getColor(R.color.female_avatar_shadow_color)).a();
            }

            // Reply layout. The new comment shows as text for type 0 or as a bound view in
            // flContainer for type 2. Any other type shows nothing, since resetViews hid both.
            if(toComment != null) {
                if (comment.isDeleted()) {
                    holder.setTextOrHide(R.id.tvCommentDeleted, comment.getDeletedTips());
                } else {
                    if (comment.getCommentType() == 0) {
                        holder.setTextOrHide(R.id.tvTextComment, comment.getCommentInfo().getVoiceText());
                    } else if (comment.getCommentType() == 2) {
                        holder.setVisible(R.id.flContainer, true);
                        holder.bindComment(R.id.flContainer, comment);
                    }
                }
                // Shows the comment being replied to, with its author's avatar, a gender shadow
                // colour and the author's nickname.
                holder.setVisible(R.id.rlToComment, true);
                ShadowImageView sivToCommentAvatar = (ShadowImageView) holder.getView(R.id.sivToCommentAvatar);
                ImageDisplayUtils.display(toComment.getFromUserInfo().getAvatarSrc(), sivToCommentAvatar.getRoundImageView());
                if (toComment.getFromUserInfo().getGender() == 1) {
                    sivToCommentAvatar.a(context.getResources().getColor(R.color.male_avatar_shadow_color)).a();
                } else {
                    sivToCommentAvatar.a(context.getResources().getColor(R.color.female_avatar_shadow_color)).a();
                }

                // The nickname is followed by a full-width colon before the replied-to content.
                holder.setText(R.id.tvToCommentNickname, (toComment.getFromUserInfo().getNickName() + "："));
                if (toComment.getCommentType() == 0) {
                    if (toComment.isDeleted()) {
                        holder.setTextOrHide(R.id.tvToCommentTextDeleted, toComment.getDeletedTips());
                    } else {
                        holder.setTextOrHide(R.id.tvToCommentText, toComment.getCommentInfo().getVoiceText());
                    }
                } else if (toComment.getCommentType() == 2) {
                    holder.setVisible(R.id.flContainer2, true);
                    holder.bindReply(R.id.flContainer2, toComment);
                }
            }else {
                // Direct-comment layout. It uses its own "1" views, so it never shares views with
                // the reply layout above.
                if(comment.isDeleted()){
                    holder.setTextOrHide(R.id.tvDynamicCommentDeleted, comment.getDeletedTips());
                }else {
                    if (comment.getCommentType() == 0) {
                        holder.setTextOrHide(R.id.tvTextComment1, comment.getCommentInfo().getVoiceText());
                    } else if (comment.getCommentType() == 2) {
                        holder.setVisible(R.id.flContainer1, true);
                        holder.bindComment(R.id.flContainer1, comment);
                    }
                }
            }
        }else {
            // With no comment, the header text is cleared and the default avatar is set, so a
            // recycled row does not keep the previous author's details.
            holder.setText(R.id.tv_nickname,"");
            holder.setText(R.id.tv_time_place,"");
            ((ShadowImageView)holder.getView(R.id.sivAvatar)).getRoundImageView().setImageResource(R.drawable.ic_default_avatar);
       }

        // 重要：处理动态自身状态
        if (moment.isDeleted()) {
            // A deleted moment gets the deleted label and a white background. resetViews restores
            // the card drawable on the next bind.
            holder.setVisible(R.id.tvDynamicDeleted, true);
            holder.getView(R.id.flDynamic).setBackgroundColor(Color.WHITE);
        }
        // Types 0 to 3 are previewed. Any other type leaves the preview views hidden.
        switch (moment.getMomentType()) {
            case 0:
                // 纯文字动态
                String momentText = moment.getMomentInfo().getContent();
                // Keeps at most four characters: "abcdefg" becomes "abcd...".
                holder.setTextOrHide(R.id.tvVoiceText,momentText.length()>4 ? (momentText.substring(0, 4) + "...") : momentText);
                break;
            case 1:
                // 图片动态
                holder.setVisible(R.id.rivCover, true);
                SelectableRoundedImageView rivCover = holder.getView(R.id.rivCover);
                if(moment.isDeleted()){
                    rivCover.setImageResource(R.drawable.ic_image_deleted);
                }else {
                    // Shows the first image, so a live picture moment is expected to carry at
                    // least one image.
                    ImageDisplayUtils.display(moment.getMomentInfo().getImgInfoList().get(0).getSrc(),rivCover);
                }
                break;
            case 2:
                // 语音动态
                String voiceText = moment.getMomentInfo().getContent();
                if (TextUtils.isEmpty(voiceText)) {
                    // 没有语音文字时显示一个语音消息的icon
                    holder.setVisible(R.id.ivVoice, true);
                } else {
                    // Keeps at most two characters: "hello" becomes "he...".
                    voiceText = voiceText.length() > 2 ? (voiceText.substring(0, 2) + "...") : voiceText;
                    voiceText = "" + voiceText;
                    holder.setTextOrHide(R.id.tvVoice, voiceText);
                }
                break;
            case 3:
                holder.setVisible(R.id.rivCover, true);
                // The play icon is shown only when the video moment is not deleted.
                holder.setVisible(R.id.ivVideoPlay, !moment.isDeleted());
                SelectableRoundedImageView rivCoverImage = holder.getView(R.id.rivCover);
                if(moment.isDeleted()){
                    rivCoverImage.setImageResource(R.drawable.ic_video_deleted);
                }else {
                    ImageDisplayUtils.display(moment.getMomentInfo().getVideoInfo().getCoverSrc(),rivCoverImage);
                }
                break;
        }

        if (moment.isDeleted()) {
            holder.setVisible(R.id.tvDynamicDeleted, true);
        }

        // The reply button's visibility is set on every bind, so a recycled view never keeps the
        // state from another mode.
        if(mode == 0) {
            holder.setVisible(R.id.ivReply, true);
            // The lambda captures this row's interaction and is replaced on each bind, so a tap
            // always reports the item currently shown.
            holder.getView(R.id.ivReply).setOnClickListener(v -> onReplyClicked(interaction,v));
        }else {
            holder.setVisible(R.id.ivReply,false);
        }
    }

    private static void openUserSpace(Context context, UserInfo userInfo, View parent) {
        UserSpaceActivity.start(context, userInfo.getUid());
    }

    /**
     * Forwards to the registered listener, or does nothing when none is set.
     */
    private void onReplyClicked(MomentInterActionBean itemBean,View view){
        if(replyListener != null){
            replyListener.onClick(itemBean,view);
        }
    }

    /**
     * Hides every view that bindInteraction may turn on, across the reply, direct-comment and
     * preview blocks, and restores the card background.
     */
    private void resetViews(MomentInterActionHolder holder){
        holder.getView(R.id.flDynamic).setBackgroundResource(R.drawable.bg_dynamic_card);

        // 评论容器
        holder.getView(R.id.tvTextComment).setVisibility(View.GONE);
        holder.getView(R.id.flContainer).setVisibility(View.GONE);
        holder.getView(R.id.tvCommentDeleted).setVisibility(View.GONE);

        // 被评论容器
        holder.getView(R.id.flContainer1).setVisibility(View.GONE);
        holder.getView(R.id.tvTextComment1).setVisibility(View.GONE);

        // 被回复的容器
        holder.getView(R.id.rlToComment).setVisibility(View.GONE);
        holder.getView(R.id.flContainer2).setVisibility(View.GONE);
        holder.getView(R.id.tvToCommentText).setVisibility(View.GONE);
        holder.getView(R.id.tvToCommentTextDeleted).setVisibility(View.GONE);
        holder.getView(R.id.tvDynamicCommentDeleted).setVisibility(View.GONE);
        holder.getView(R.id.rivCover).setVisibility(View.GONE);
        holder.getView(R.id.ivVideoPlay).setVisibility(View.GONE);
        holder.getView(R.id.tvVoice).setVisibility(View.GONE);
        holder.getView(R.id.tvVoiceText).setVisibility(View.GONE);
        holder.getView(R.id.ivVoice).setVisibility(View.GONE);
        holder.getView(R.id.tvDynamicDeleted).setVisibility(View.GONE);
    }

    public void handleClick(Context context, MomentInterActionHolder holder, MomentInterActionBean itemBean, int position) {
        // The base-class handling always runs first, even when the moment is deleted.
        super.onClick(context, holder, itemBean, position);
        Comment comment = itemBean.getComment();
        // Tapping a row whose moment is deleted opens nothing.
        if(itemBean.getMoment().isDeleted()){
            return;
        }
        // Opens the moment detail with the moment id, plus the comment id when there is a comment
        // or null when there is not. It uses the constructor's context.
        MomentDetailActivity.start(this.context, itemBean.getMoment().getMomentId(), (comment != null ? comment.getCommentId() : null));
    }

    /**
     * 设置回复按钮点击监听
     */
    public void setReplyListener(ReplyClickListener listener) {
        // Replaces any earlier listener. Passing null makes reply taps do nothing.
        replyListener = listener ;
    }

    /**
     * 回复按钮的点击监听接口
     */
    public interface ReplyClickListener{
        /**
         * Receives the interaction bound to the row and the reply view that was tapped.
         */
        void onClick(MomentInterActionBean itemBean, View view);
    }
}
