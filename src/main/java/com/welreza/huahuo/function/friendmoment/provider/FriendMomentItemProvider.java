/*
 * Binds each UserInfo in the friend moment list to the item_friend_moment layout and, on tap,
 * enters that user's chat room through ChatRoomManager. Because isInstance returns true for any
 * item, this provider handles every row of a list it is bound to.
 */
package com.welreza.huahuo.function.friendmoment.provider;

import android.content.Context;
import android.text.TextUtils;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.utils.ImageUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;

public class FriendMomentItemProvider extends ItemProvider {

    @Override
    public void convert(Context context, DevViewHolder viewHolder, ItemBean item, int position) throws Exception {
        // The casts assume the list holds UserInfo items in HuaHuoHolder holders; a mismatch
        // throws ClassCastException out of convert.
        bindItem(context, (HuaHuoHolder) viewHolder, (UserInfo) item, position);
    }

    @Override
    public void onClick(Context context, DevViewHolder viewHolder, ItemBean item, int position) {
        enterRoom(context, (HuaHuoHolder) viewHolder, (UserInfo) item, position);
    }

    public void bindItem(Context context, HuaHuoHolder viewHolder, UserInfo item, int position) throws Exception {
        viewHolder.setImageUrl(R.id.iv_author, item.getAvatarSrc());
        viewHolder.setText(R.id.tv_name, item.getNickName());
        viewHolder.setText(R.id.tv_tag, item.getFriendTag());
        viewHolder.setText(R.id.tv_active_tag, item.getActiveStatus());
        viewHolder.setImageDrawable(R.id.iv_gender, context.getResources().getDrawable(ImageUtils.getBgDrawable(item.getGender())));
    }

    public void enterRoom(Context context, HuaHuoHolder viewHolder, UserInfo item, int position) {
        // A null or empty room id does nothing. Otherwise the id must parse as a long, for example
        // "1024" becomes 1024L; a non-numeric id throws NumberFormatException, which is caught and
        // printed, so the tap has no effect.
        if (!TextUtils.isEmpty(item.getRoomId())) {
            try {
                long roomId = Long.valueOf(item.getRoomId());
                ChatRoomManager.getInstance().enterRoom(context, roomId, 0L);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean isInstance(Object item, int position) {
        return true;
    }

    @Override
    public int layout() {
        return R.layout.item_friend_moment;
    }

    @Override
    public int viewType() {
        // The layout resource id doubles as the view type number.
        return R.layout.item_friend_moment;
    }
}
