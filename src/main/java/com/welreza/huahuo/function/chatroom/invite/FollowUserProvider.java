/*
 * Binds one followed user per row of the invite list and keeps the row's selection on the
 * UserFollowBean itself, so the list view can later collect the selected users by reading isToggle
 * from its items. convert and onClick only cast the generic holder and item and hand off to
 * bindUser and toggleSelect. isInstance accepts every item, so this provider serves every row of a
 * recycler it is bound to.
 */
package com.welreza.huahuo.function.chatroom.invite;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.message.bean.UserFollowBean;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;

public class FollowUserProvider extends ItemProvider {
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
		bindUser(context, (HuaHuoHolder) devViewHolder, (UserFollowBean) item, position);
	}

	@Override
	public void onClick(Context context, DevViewHolder devViewHolder, ItemBean item, int position) {
		toggleSelect(context, (HuaHuoHolder) devViewHolder, (UserFollowBean) item, position);
	}

	public void bindUser(Context context, HuaHuoHolder holder, UserFollowBean user, int position) throws Exception {
		holder.setImageUrl(R.id.iv_avatar, user.getAvatarSrc());
		holder.setText(R.id.tv_name, user.getNickName());
		// The toggle icon's flag is read from the bean, so a recycled row shows the selection of
		// the user it now holds rather than that of the user it showed before.
		holder.setGone(R.id.iv_toggle, user.isToggle());

		holder.setGone(R.id.tv_mic_num, false ); // 不显示位置信息

		TextView genderTextView = ((TextView) holder.getView(R.id.tvGenderAge));
		Drawable drawable;
		// Only gender 1 gets the male icon and the selected state; any other value, such as 0 or
		// 2, falls to the female icon with selected cleared.
		if (user.getGender() == 1) {
			drawable = context.getResources().getDrawable(R.drawable.ic_male1);
			// Bounds are set by hand because setCompoundDrawables, unlike the intrinsic-bounds
			// variant, draws nothing for a drawable whose bounds are empty.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			genderTextView.setSelected(true);
		} else {
			drawable = context.getResources().getDrawable(R.drawable.ic_female1);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			genderTextView.setSelected(false);
		}
		genderTextView.setCompoundDrawables(drawable, null, null, null);
		// Concatenating with an empty string turns the int age into its decimal text, e.g. 23
		// becomes "23"; passing the bare int would be read as a string resource id.
		genderTextView.setText(user.getAge() + "");
	}

	public void toggleSelect(Context context, HuaHuoHolder holder, UserFollowBean user, int position) {
		super.onClick(context, holder, user, position);

		// The flip is written to the bean and the icon is updated on this holder directly, with no
		// adapter refresh; e.g. an unselected user becomes selected on the first tap and
		// unselected again on the second.
		user.setToggle(!user.isToggle());
		holder.setGone(R.id.iv_toggle, user.isToggle());
	}
}
