/*
 * Renders one "like" notification row in a list, through the devkit ItemProvider contract. convert
 * casts the holder and bean and hands them to bindApprovalItem. bindApprovalItem first hides every
 * optional view, because holders are recycled. It then fills in the liker's avatar, name, time and
 * city, and then either a "liked your moment" line or the liked-comment block. It ends with a
 * short preview of the moment, chosen by moment type. Taps go through handleClick, which only
 * defers to the base class.
 */
package com.welreza.huahuo.function.message.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.account.AccountInfo;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.message.bean.ApprovalItemBean;
import com.welreza.huahuo.function.message.holder.MomentApprovalHolder;
import com.welreza.huahuo.function.mine.UserSpaceActivity;
import com.welreza.huahuo.function.square.bean.Comment;
import com.welreza.huahuo.function.square.bean.Moment;
import com.welreza.huahuo.utils.ImageDisplayUtils;
import com.joooonho.SelectableRoundedImageView;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;
import com.yinglan.shadowimageview.ShadowImageView;

/**
 * 点赞状态的提供者
 */

public class ApprovalItemProvider extends ItemProvider {


	private static final String TAG = "a";

	/**
	 * Set once in the constructor. The binding code uses the context passed into each call
	 * instead.
	 */
	private Context context ;

	public ApprovalItemProvider(Context context) {
		this.context = context ;
	}

	/**
	 * Returns the same layout id as layout(), so the view type is keyed by this provider's layout
	 * resource.
	 */
	@Override
	public int viewType() {
		return R.layout.recyclerview_approval_item;
	}

	/**
	 * Expects the adapter to pass a MomentApprovalHolder and an ApprovalItemBean. Any other types
	 * throw ClassCastException here.
	 */
	@Override
	public void convert(Context context, DevViewHolder holder, ItemBean itemBean, int position) throws Exception {
		bindApprovalItem(context, (MomentApprovalHolder) holder, (ApprovalItemBean) itemBean, position) ;
	}



	@Override
	public int layout() {
		return R.layout.recyclerview_approval_item ;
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
		handleClick(context, (MomentApprovalHolder)holder, (ApprovalItemBean) itemBean, position);
	}

	public void bindApprovalItem(Context context, MomentApprovalHolder holder, ApprovalItemBean approvalItem, int position) {
		// Must run before any binding, or views shown for a previous item (for example the video
		// play icon) would stay visible on this one.
		resetViews(holder);
		ShadowImageView siv = holder.getView(R.id.sivAvatar);
		siv.setOnClickListener((v) -> {
			openUserSpace(context, approvalItem, v);
		});

		ImageDisplayUtils.display(approvalItem.getFromUserInfo().getAvatarSrc(), siv.getRoundImageView());

		holder.setText(R.id.tv_nickname, approvalItem.getFromUserInfo().getNickName());

		holder.setText(R.id.tv_time_place, approvalItem.getHumanTime() + " " + approvalItem.getCity());
		// Gender 1 picks the male shadow colour. Every other value, including 0, falls through to
		// the female colour.
		if (approvalItem.getFromUserInfo().getGender() == 1) {
			siv.a(context.getResources().getColor(R.color.male_avatar_shadow_color)).a();
		} else {
			siv.a(context.getResources().getColor(R.color.female_avatar_shadow_color)).a();
		}

		holder.setVisible(R.id.dot_new,approvalItem.getIsNew()) ;

		Comment comment = approvalItem.getComment();
		// A null comment means the moment itself was liked, so the moment card is shown. Otherwise
		// the card is hidden and the comment block appears, though the moment preview below is
		// still filled in.
		if (comment == null) {
			holder.setVisible(R.id.flDynamic, true);
			holder.setText(R.id.tvMessage, R.string.liked_your_dynamic);
		} else  {
			holder.setVisible(R.id.flDynamic, false);
			holder.setVisible(R.id.rlComment, true);
			holder.setText(R.id.tvMessage, R.string.liked_your_comment);
			if (comment.isDeleted()) {
				holder.setTextOrHide(R.id.tvCommentDeleted, comment.getDeletedTips());
			} else {
				holder.setVisible(R.id.sivCommentAvatar, true);
				ShadowImageView sivCommentAvatar = holder.getView(R.id.sivCommentAvatar);
				// The avatar and gender come from the logged-in account, not from any user carried
				// by the comment.
				AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();

				ImageDisplayUtils.display(accountInfo.getAvatarSrc(), sivCommentAvatar.getRoundImageView());
				if (accountInfo.getGender() == 1) {
					sivCommentAvatar.a(context.getResources().getColor(R.color.male_avatar_shadow_color)).a();
				} else {
					sivCommentAvatar.a(context.getResources().getColor(R.color.female_avatar_shadow_color)).a();
				}

				// Type 0 shows the comment's voice text as plain text. Every other type is drawn
				// by the holder inside flContainer.
				if (comment.getCommentType() == 0) {
					holder.setTextOrHide(R.id.tvTextComment, comment.getCommentInfo().getVoiceText());
				} else {
					holder.setVisible(R.id.flContainer, true);
					holder.bindComment(R.id.flContainer, comment);
				}
			}

		}

		Moment moment = approvalItem.getMoment();
		// A deleted moment gets the deleted label and a white background in place of the card
		// drawable. resetViews puts the card background back on the next bind.
		if (moment.isDeleted()) {
			holder.setVisible(R.id.tvDynamicDeleted, true);
			holder.getView(R.id.flDynamic).setBackgroundColor(Color.WHITE);
		}
		// Types 0 to 3 are handled. Any other value leaves every preview view hidden, as
		// resetViews left them.
		switch (moment.getMomentType()) {
			case 0:
				// 纯文字动态
				String momentText = moment.getMomentInfo().getContent();
				// Keeps at most four characters: "abcdefg" becomes "abcd...", while "abcd" is
				// shown unchanged.
				holder.setTextOrHide(R.id.tvVoiceText, (momentText.length() > 4 ? (momentText.substring(0, 4) + "...") : momentText));

				break;
			case 1:
				// 图片动态
				holder.setVisible(R.id.rivCover, true);
				SelectableRoundedImageView rivCover = holder.getView(R.id.rivCover);
				if(moment.isDeleted()){
					rivCover.setImageResource(R.drawable.ic_image_deleted);
				}else {
					// Shows the first image, so a live picture moment is expected to have at least
					// one entry in its image list.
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
					// Keeps at most two characters: "hello" becomes "he...", while "hi" stays
					// "hi".
					voiceText = voiceText.length() > 2 ? (voiceText.substring(0, 2) + "...") : voiceText;
					voiceText = "" + voiceText;
					holder.setTextOrHide(R.id.tvVoice, voiceText);
				}
				break;
			case 3:
				holder.setVisible(R.id.rivCover, true);
				// The play icon appears only over a live video. A deleted video gets the
				// placeholder drawable below instead.
				holder.setVisible(R.id.ivVideoPlay, !moment.isDeleted());
				SelectableRoundedImageView rivCoverImage = (SelectableRoundedImageView) holder.getView(R.id.rivCover);
				if(moment.isDeleted()){
					rivCoverImage.setImageResource(R.drawable.ic_video_deleted);
				}else {
					ImageDisplayUtils.display(moment.getMomentInfo().getVideoInfo().getCoverSrc(),rivCoverImage);
				}
				break;
		}
	}

	/**
	 * Opens the space of the user who gave the like, by that user's uid.
	 */
	private static void openUserSpace(Context context, ApprovalItemBean item, View parent) {
		UserSpaceActivity.start(context, item.getFromUserInfo().getUid());
	}

	/**
	 * Hides every view that bindApprovalItem may turn on and restores the card background, so each
	 * bind starts from the same blank state.
	 */
	private void resetViews(MomentApprovalHolder holder){
		holder.getView(R.id.flDynamic).setBackgroundResource(R.drawable.bg_dynamic_card);
		holder.getView(R.id.rivCover).setVisibility(View.GONE);
		holder.getView(R.id.ivVideoPlay).setVisibility(View.GONE);
		holder.getView(R.id.tvVoice).setVisibility(View.GONE);
		holder.getView(R.id.ivVoice).setVisibility(View.GONE);
		holder.getView(R.id.tvVoiceText).setVisibility(View.GONE);
		holder.getView(R.id.tvDynamicDeleted).setVisibility(View.GONE);
		holder.getView(R.id.rlComment).setVisibility(View.GONE);
		holder.getView(R.id.sivCommentAvatar).setVisibility(View.GONE);
		holder.getView(R.id.flContainer).setVisibility(View.GONE);
		holder.getView(R.id.tvTextComment).setVisibility(View.GONE);
		holder.getView(R.id.tvCommentDeleted).setVisibility(View.GONE);
	}

	/**
	 * Only forwards to the base class. No screen is opened from this row.
	 */
	public void handleClick(Context context, MomentApprovalHolder holder, ApprovalItemBean itemBean, int position) {
		super.onClick(context, holder, itemBean, position);
	}

}
