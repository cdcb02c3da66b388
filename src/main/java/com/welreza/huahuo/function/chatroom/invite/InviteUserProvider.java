/*
 * Binds room users to invite rows and handles taps as either single or multiple selection, keeping
 * the selected state on each UserInfo through isToggle. In single mode the provider also remembers
 * the selected user and its row, so that when another row is tapped it can clear that user and
 * refresh both rows through the inherited adapter. In multiple mode each tap just flips the tapped
 * user.
 */
package com.welreza.huahuo.function.chatroom.invite;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;

public class InviteUserProvider extends ItemProvider {
	private boolean singleSelect;
	/**
	 * Selected user and row in single mode; selectedPosition starts at 0, so the first selection
	 * also refreshes row 0, which only rebinds it.
	 */
	private UserInfo selectedUser;
	private int      selectedPosition;

	@Override
	public int layout() {
		return R.layout.item_room_invite;
	}

	@Override
	public int viewType() {
		return R.layout.item_room_invite;
	}

	@Override
	public boolean isInstance(Object o, int i) {
		return true;
	}

	@Override
	public void convert(Context context, DevViewHolder devViewHolder, ItemBean item, int position) throws Exception {
		bindUser(context, (HuaHuoHolder) devViewHolder, (UserInfo) item, position);
	}

	@Override
	public void onClick(Context context, DevViewHolder devViewHolder, ItemBean item, int position) {
		toggleSelect(context, (HuaHuoHolder) devViewHolder, (UserInfo) item, position);
	}

	public InviteUserProvider(boolean singleSelect) {
		this.singleSelect = singleSelect;
	}

	public void bindUser(Context context, HuaHuoHolder holder, UserInfo user, int position) throws Exception {
		holder.setImageUrl(R.id.iv_avatar, user.getAvatarSrc());
		holder.setGone(R.id.iv_inline, user.getWaitingNum() > 0);
		holder.setGone(R.id.iv_charged, user.isCharged());
		holder.setText(R.id.tv_name, user.getNickName());
		holder.setText(R.id.tv_city, String.format(user.getCity()));
		holder.setGone(R.id.iv_toggle, user.isToggle());

		// Mic position 0 marks the host, whose row shows the myself text instead of a mic number;
		// for others the flag follows whether getMicrophoneNum is nonzero, e.g. 3 shows the
		// formatted mic number and 0 does not.
		if (ChatRoomManager.getInstance().getMicPosition(user.getUid()) == 0) { // 麦主
			holder.setText(R.id.tv_mic_num, R.string.myself);
			holder.setGone(R.id.tv_mic_num, true);
		}
		else {
			holder.setText(R.id.tv_mic_num, context.getString(R.string.str_mic_num, user.getMicrophoneNum()));
			holder.setGone(R.id.tv_mic_num, user.getMicrophoneNum() == 0 ? false : true); // 是否显示位置信息
		}
		TextView genderTextView = ((TextView) holder.getView(R.id.tvGenderAge));

		Drawable drawable;
		if (user.getGender() == 1) {
			drawable = context.getResources().getDrawable(R.drawable.ic_male1);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			genderTextView.setSelected(true);
		} else {
			drawable = context.getResources().getDrawable(R.drawable.ic_female1);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			genderTextView.setSelected(false);
		}
		genderTextView.setCompoundDrawables(drawable, null, null, null);
		genderTextView.setText(user.getAge() + "");
	}

	public void toggleSelect(Context context, HuaHuoHolder holder, UserInfo user, int position) {
		super.onClick(context, holder, user, position);

		if (singleSelect) {
			// Tapping the user already selected changes nothing, so a tap in single mode cannot
			// clear the last selection.
			if (user == selectedUser) return;
			if (selectedUser != null) {
				selectedUser.setToggle(false);
			}
			user.setToggle(true);
			selectedUser = user;

			// Both rows are rebound because bindUser reads isToggle, e.g. moving from row 2 to row
			// 5 clears row 2, sets row 5 and then remembers 5.
			mAdapter.notifyItemChanged(selectedPosition);
			mAdapter.notifyItemChanged(position);

			selectedPosition = position;
		}
		else {
			user.setToggle(!user.isToggle());
			holder.setGone(R.id.iv_toggle, user.isToggle());
		}
	}
}
