/*
 * Renders a user row in search results and decides where a tap leads. bindUser fills the gender
 * badge, avatar and nickname and toggles the make-friend icon from the room id; openUser sends a
 * tap into that user's chat room when a room id exists, otherwise to their profile page by uid.
 */
package com.welreza.huahuo.function.search.provider;

import android.content.Context;
import android.text.TextUtils;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.mine.UserSpaceActivity;
import com.welreza.huahuo.utils.ImageUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;

public class UserSearchProvider extends ItemProvider {


    @Override
    public void convert(Context context, DevViewHolder holder, ItemBean bean, int position) throws Exception {
        bindUser(context,(HuaHuoHolder)holder,(UserInfo) bean,position);
    }

    @Override
    public void onClick(Context context, DevViewHolder holder, ItemBean itemBean, int position) {
        openUser(context,(HuaHuoHolder)holder,(UserInfo) itemBean,position);
    }

    @Override
    public int viewType() {
        return R.layout.item_search_users;
    }

    @Override
    public int layout() {
        return R.layout.item_search_users;
    }

    @Override
    public boolean isInstance(Object itemBean, int position) {
        // Accepts every item, so only UserInfo items may be routed here or the cast in convert
        // fails.
        return true;
    }


    public void bindUser(Context context, HuaHuoHolder holder, UserInfo user, int position){
        holder.setBackgroundRes(R.id.iv_gender, ImageUtils.getBgDrawable(user.getGender()));
        holder.setImageUrl(R.id.iv_user,user.getAvatarSrc());
        holder.setText(R.id.tv_username,user.getNickName());
        // Passes true to setGone when the user has a non-empty room id, false otherwise.
        if(!TextUtils.isEmpty(user.getRoomId())){
            holder.setGone(R.id.iv_make_friend,true);
        }else {
            holder.setGone(R.id.iv_make_friend,false);
        }
    }

    public void openUser(Context context, HuaHuoHolder holder, UserInfo itemBean, int position){
        super.onClick(context,holder,itemBean,position);
        // A room id takes precedence over uid; with both empty the tap does nothing beyond the
        // base handling.
        if(!TextUtils.isEmpty(itemBean.getRoomId())){
            try {
                // Room ids arrive as strings: "123" enters room 123 with 0 as the third argument,
                // while a non-numeric id throws, gets printed, and opens nothing.
                long roomId = Long.valueOf(itemBean.getRoomId());
                ChatRoomManager.getInstance().enterRoom(context,roomId,0l);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(!TextUtils.isEmpty(itemBean.getUid())){
            UserSpaceActivity.start(context,itemBean.getUid());
        }

    }


}
