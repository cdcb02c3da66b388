/*
 * Binds room list entries of type 2 into a two-column card. The card shows a rotating background,
 * a mode tag, the online count, the leader, and a stack of microphone user avatars, and tapping it
 * enters the room. isInstance selects the entries. convert and onClick cast the generic holder and
 * bean to the app types, then hand off to bindRoomCard and onRoomCardClick. layout and viewType
 * return the same layout id.
 */
package com.welreza.huahuo.function.room.provider;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.welreza.huahuo.R;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.room.bean.MicrophoneUser;
import com.welreza.huahuo.function.room.bean.RoomItem;
import com.welreza.huahuo.function.room.bean.RoomListItem;
import com.welreza.huahuo.utils.ImageUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;
import com.yinglan.shadowimageview.ShadowImageView;

import java.util.List;

public class ManyPeopleRoomProvider extends ItemProvider {
    @Override
    public int layout() {
        return R.layout.item_many_people_room;
    }

    @Override
    public int viewType() {
        return R.layout.item_many_people_room;
    }

    @Override
    public boolean isInstance(Object data, int i) {
        // Only objects whose class is exactly RoomListItem match, so subclasses are rejected. Of
        // those, only type 2 entries are accepted.
        if(!data.getClass().equals(RoomListItem.class)) return false;
        RoomListItem tmp = (RoomListItem) data;
        return tmp.getType() == 2;
    }

    @Override
    public void convert(Context context, DevViewHolder holder, ItemBean bean, int position) throws Exception {
        bindRoomCard(context, (HuaHuoHolder) holder, (RoomListItem) bean, position);
    }

    // 不同的位置显示不同的背景，目前默认6个背景轮循显示
    public void bindRoomCard(Context context, HuaHuoHolder holder, RoomListItem bean, int position) {
        // Two cards share a row after 36 dp is subtracted. For example, ScreenUtils.getScreenWidth() = 1080 with 36 dp =
        // 108 px gives (1080 - 108) / 2 = 486.
        int cardWidth = (ScreenUtils.getScreenWidth() - ImageUtils.dpToPx(36)) / 2;
        // The cover height is 1.34 times the card width, truncated to an int. With the 486 px
        // width from above, 486 * 1.34 = 651.24, which gives 651 px.
        holder.getView(R.id.rcflCover).getLayoutParams().height = (int) (cardWidth * 1.34);	// card cover layout by pixel
        RoomItem room = bean.getRoom();
        // Position modulo 6 picks one of six backgrounds: positions 0 and 6 fall to the default
        // room1, position 1 uses room2, position 7 also uses room2, and so on.
        switch (position % 6) {
            case 1:
                holder.setBackgroundRes(R.id.rcflCover, R.drawable.bg_many_people_room2);
                break;
            case 2:
                holder.setBackgroundRes(R.id.rcflCover, R.drawable.bg_many_people_room3);
                break;
            case 3:
                holder.setBackgroundRes(R.id.rcflCover, R.drawable.bg_many_people_room4);
                break;
            case 4:
                holder.setBackgroundRes(R.id.rcflCover, R.drawable.bg_many_people_room5);
                break;
            case 5:
                holder.setBackgroundRes(R.id.rcflCover, R.drawable.bg_many_people_room6);
                break;
            default:
                holder.setBackgroundRes(R.id.rcflCover, R.drawable.bg_many_people_room1);
        }
        // Only modes 2 and 3 set the tag text; any other mode leaves tvTag with the text it
        // already had.
        if (room.getMode() == 2) {
            holder.setText(R.id.tvTag, R.string.tag_room_7_normal);
        } else if (room.getMode() == 3) {
            holder.setText(R.id.tvTag, R.string.tag_room_7_angel);
        }
        holder.setText(R.id.tvPeopleCount, context.getString(R.string.people_count_placeholder, room.getOnlineCount()));
        ShadowImageView sivLeaderAvatar = (ShadowImageView) holder.getView(R.id.sivLeaderAvatar);
        AsyncImageLoader.getInstance().displayImageWithOptionsFirst(sivLeaderAvatar.getRoundImageView(), room.getAvatarSrc());
        // Concatenating with an empty string turns the value into a String before it is set.
        holder.setText(R.id.tvLeaderNickname, room.getNickname() + "");
        holder.setText(R.id.tvRoomName, room.getTitle() + "");
        FrameLayout flPeopleOnline = (FrameLayout) holder.getView(R.id.flPeopleOnline);
        List<MicrophoneUser> users = room.getMicrophoneUsers();
        int margin = ImageUtils.dpToPx(20);
        // Clears the avatars left from an earlier bind, since the holder is reused and this method
        // adds new avatars on every call.
        flPeopleOnline.removeAllViews();
        if (users != null) {
            // Walks the users from last to first, so the first user is added last, gets no right
            // margin, and is drawn on top at the end edge. For 3 users with the 20 dp step: i = 0
            // adds users[2] at 40 dp, i = 1 adds users[1] at 20 dp, and i = 2 adds users[0] at 0
            // dp.
            for (int i = 0; i < users.size(); i++) {
                MicrophoneUser user = users.get(users.size() - i - 1);
                ShadowImageView imageView = (ShadowImageView) LayoutInflater.from(context).inflate(R.layout.avatar_online_people, flPeopleOnline, false);
                AsyncImageLoader.getInstance().displayImageWithOptionsFirst(imageView.getRoundImageView(), user.getAvatarSrc());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = (users.size() - i - 1) * margin;
                params.gravity = Gravity.END;
                flPeopleOnline.addView(imageView, i, params);
            }
        }
    }

    @Override
    public void onClick(Context context, DevViewHolder holder, ItemBean bean, int position) {
        onRoomCardClick(context, (HuaHuoHolder) holder, (RoomListItem) bean, position);
    }

    /**
     * 监听卡片点击，进入房间
     */
    public void onRoomCardClick(Context context, HuaHuoHolder holder, RoomListItem bean, int position) {
        // After the base click handling, the room and play ids are parsed from strings.
        // Long.parseLong throws NumberFormatException if either one is null or not a number.
        super.onClick(context, holder, bean, position);
        RoomItem room = bean.getRoom();
        ChatRoomManager.getInstance().enterRoom(context,
                Long.parseLong(room.getRoomId()),
                Long.parseLong(room.getPlayId()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
