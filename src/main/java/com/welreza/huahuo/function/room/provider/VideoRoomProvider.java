/*
 * Binds type 0 room list entries into a square video room card and enters the room on tap. The
 * card shows a guest, the host avatar and the host nickname. The guest is the first microphone
 * user, or the host when there is none. convert and onClick cast the generic holder and bean, then
 * hand off to bindVideoRoomCard and onVideoRoomClick. loadGuestAvatar fills the guest image.
 */
package com.welreza.huahuo.function.room.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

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

public class VideoRoomProvider extends ItemProvider {
    @Override
    public int layout() {
        return R.layout.item_video_not_single_room;
    }

    @Override
    public int viewType() {
        return R.layout.item_video_not_single_room;
    }

    @Override
    public boolean isInstance(Object data, int i) {
        // Exact-class match on RoomListItem that accepts only type 0 entries.
        if(!data.getClass().equals(RoomListItem.class)) return false;
        RoomListItem tmp = (RoomListItem) data;
        return tmp.getType() == 0;
    }

    @Override
    public void convert(Context context, DevViewHolder holder, ItemBean bean, int position) throws Exception {
        bindVideoRoomCard(context, (HuaHuoHolder) holder, (RoomListItem) bean, position);
    }

    /**
     * 绑定视频房间的卡片
     */
    public void bindVideoRoomCard(Context context, HuaHuoHolder holder, RoomListItem bean, int position) {
        // Uses the same two-column width as the other room cards, but the cover height equals the
        // width. On a 1080 px screen, with 36 dp = 108 px, the cover is 486 by 486 px.
        int cardWidth = (ScreenUtils.getScreenWidth() - ImageUtils.dpToPx(36)) / 2;
        holder.getView(R.id.rcflCover).getLayoutParams().height = cardWidth;
        RoomItem room = bean.getRoom();
        // The exclusive badge's visibility follows whether the room mode is 1.
        holder.setGone(R.id.flExclusive, room.getMode() == 1);
        List<MicrophoneUser> users = room.getMicrophoneUsers();
        // The first microphone user is shown as the guest. With no users, the host avatar fills
        // the guest image, and the age, city and nickname views are cleared.
        if (users != null && !users.isEmpty()) {
            MicrophoneUser user = users.get(0);
            loadGuestAvatar((ImageView) holder.getView(R.id.ivGuest), user.getAvatarSrc());
            // The age is appended to an empty string so it can fill the placeholder as text.
            holder.setText(R.id.tvGuestAge, context.getString(R.string.age_placeholder, user.getAge() + ""));
            // An empty or null city hides the city view instead of showing blank text.
            if (!TextUtils.isEmpty(user.getCity())) {
                holder.setTextOrHide(R.id.tvGuestCity, user.getCity());
            }else {
                holder.setGone(R.id.tvGuestCity, false);
            }
            // With an empty nickname the view is not updated, so it keeps the text it held before.
            if (!TextUtils.isEmpty(user.getNickname())) {
                holder.setText(R.id.tvGuestNickname, user.getNickname());
            }
        } else {
            loadGuestAvatar((ImageView) holder.getView(R.id.ivGuest), room.getAvatarSrc());
            holder.setText(R.id.tvGuestAge, "");
            holder.setGone(R.id.tvGuestCity, false);
            holder.setText(R.id.tvGuestNickname, "");
        }
        ShadowImageView sivLeaderAvatar = (ShadowImageView) holder.getView(R.id.sivLeaderAvatar);
        // The host avatar is loaded into the round image inside the shadow view.
        AsyncImageLoader.getInstance().displayImageWithOptionsFirst(sivLeaderAvatar.getRoundImageView(), room.getAvatarSrc());
        holder.setText(R.id.tvLeaderNickname, room.getNickname());
    }

    private void loadGuestAvatar(ImageView ivGuest, String avatarSrc) {
        // Loads the image directly with a listener. Only the completion callback acts, setting
        // FIT_XY and the loaded bitmap on the target view; start, failure and cancel do nothing.
        AsyncImageLoader.getInstance().displayImageDirect(avatarSrc, ivGuest, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imgUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imgUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imgUri, View view, Bitmap loadedImage) {
                if (view != null && view instanceof ImageView) {
                    ImageView iv = (ImageView) view;
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imgUri, View view) {

            }
        });
    }

    @Override
    public void onClick(Context context, DevViewHolder holder, ItemBean bean, int position) {
        onVideoRoomClick(context, (HuaHuoHolder) holder, (RoomListItem) bean, position);
    }

    /**
     * 监听卡片点击，进入视频房间
     */
    public void onVideoRoomClick(Context context, HuaHuoHolder holder, RoomListItem bean, int position) {
        super.onClick(context, holder, bean, position);
        RoomItem room = bean.getRoom();
        // The room and play ids are parsed from strings after the base click handling.
        // Long.parseLong throws NumberFormatException for a null or non-numeric id.
        ChatRoomManager.getInstance().enterRoom(context,
                Long.parseLong(room.getRoomId()),
                Long.parseLong(room.getPlayId()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
