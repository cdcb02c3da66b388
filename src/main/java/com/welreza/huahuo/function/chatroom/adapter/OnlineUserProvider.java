/*
 * Binds one UserInfo to a row of the online-users list. The row shows a gender icon with age, the
 * avatar, nickname, city and portrait frame. Whether the microphone and charge icons depend on the
 * listed user is decided by the logged-in account's mic position in ChatRoomManager. Here the
 * listed user's own data fills the text fields.
 */
package com.welreza.huahuo.function.chatroom.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.welreza.huahuo.view.FrameContainerView;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;
import com.yinglan.shadowimageview.ShadowImageView;

/**
 * A single-type provider: it answers true for every item, so any list using it renders all items
 * as online-user rows.
 */
public class OnlineUserProvider extends ItemProvider {

    private Context context;

    public OnlineUserProvider(Context context) {
        this.context = context;
    }

    @Override
    public int viewType() {
        // The layout resource id also serves as the view type, so this type cannot collide with
        // another provider that uses a different layout.
        return R.layout.recyclerview_item_online_users;
    }

    @Override
    public int layout() {
        return R.layout.recyclerview_item_online_users;
    }

    @Override
    public boolean isInstance(Object obj, int position) {
        return true;
    }

    @Override
    public void convert(Context context, DevViewHolder v, ItemBean item, int position) throws Exception {
        // Expects a HuaHuoHolder and a UserInfo. Any other types throw ClassCastException out of
        // convert.
        bindUser(context, (HuaHuoHolder) v, (UserInfo) item, position);
    }

    public void bindUser(Context context, HuaHuoHolder holder, UserInfo user, int position) {
        ShadowImageView iv = holder.getView(R.id.sivAvatar);

        TextView tvGenderAge = holder.getView(R.id.tvGenderAge);
        Drawable genderDrawable;
        // Gender 1 uses the male icon and marks the age view as selected. Any other value uses the
        // female icon and clears the selection. Bounds are set explicitly because
        // setCompoundDrawables draws with the bounds it is given.
        if (user.getGender() == 1) {
            genderDrawable = this.context.getResources().getDrawable(R.drawable.ic_male1);
            genderDrawable.setBounds(0, 0, genderDrawable.getIntrinsicWidth(), genderDrawable.getIntrinsicHeight());
            tvGenderAge.setSelected(true);
        } else {
            genderDrawable = this.context.getResources().getDrawable(R.drawable.ic_female1);
            genderDrawable.setBounds(0, 0, genderDrawable.getIntrinsicWidth(), genderDrawable.getIntrinsicHeight());
            tvGenderAge.setSelected(false);
        }

        tvGenderAge.setCompoundDrawables(genderDrawable, null, null, null);
        tvGenderAge.setText(user.getAge() + "");
        AsyncImageLoader.getInstance().displayImageWithOptionsFirst(iv.getRoundImageView(), user.getAvatarSrc());

        holder.setText(R.id.tvNickname, user.getNickName() + "");

        // Mic position 0 lets the icons follow the user's waiting count and charged flag. Any
        // other position passes false for both icons.
        int statusMic = ChatRoomManager.getInstance().getMicPosition(AccountManager.getInstance().getAccountInfo().getUid());

        if (statusMic == 0) {
            holder.setGone(R.id.ivMicrophone, user.getWaitingNum() > 0);
            holder.setGone(R.id.ivCharge, user.isCharged());
        } else {
            holder.setGone(R.id.ivMicrophone, false);
            holder.setGone(R.id.ivCharge, false);
        }

        holder.setText(R.id.tvCity, user.getCity() + "");
        FrameContainerView fcvFrame = holder.getView(R.id.fcvFrame);
        // The user's portrait border list is passed straight to the frame view.
        fcvFrame.setFrame(user.getPortraitBorders());
    }
}
