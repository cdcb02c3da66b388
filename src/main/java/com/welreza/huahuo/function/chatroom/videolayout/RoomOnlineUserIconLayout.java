/*
 * Shows avatars of up to three online room users next to a formatted total count. initViews keys
 * the three avatar views by list index in avatarViews. setOnlineUsers walks those keys, loading an
 * avatar for each available user and hiding the remaining slots.
 */
package com.welreza.huahuo.function.chatroom.videolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.chatroom.bean.RoomOnlineUserListBean;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomOnlineUserIconLayout extends RelativeLayout {

    private ViewGroup container;

    private CircleImageView firstAvatar;
    private CircleImageView secondAvatar;
    private CircleImageView thirdAvatar;
    private TextView countText;

    /**
     * Maps list index to avatar view: index 0 shows in a3, index 1 in a2 and index 2 in a1, so the
     * first user lands in the a3 slot.
     */
    private Map<Integer, CircleImageView> avatarViews = new HashMap<>();

    public RoomOnlineUserIconLayout(Context context) {
        this(context, null);
    }

    public RoomOnlineUserIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        container = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_room_online_user_icon, this, true);
        countText = container.findViewById(R.id.tv_users_count);
        firstAvatar =  container.findViewById(R.id.a2);
        avatarViews.put(1, firstAvatar);
        secondAvatar =  container.findViewById(R.id.a1);
        avatarViews.put(2, secondAvatar);
        thirdAvatar =  container.findViewById(R.id.a3);
        avatarViews.put(0, thirdAvatar);
    }

    public void setOnlineUsers(List<RoomOnlineUserListBean> users, int total) {
        if (users != null && !users.isEmpty()) {
            // The loop is driven by the slot count, not the list size. With two users, slots 0 and
            // 1 get images and slot 2 is set GONE; users beyond the third are ignored.
            for (int i=0; i< avatarViews.size(); i++) {
                if (i < users.size()) {
                    AsyncImageLoader.getInstance().displayImage(
                            users.get(i).getAvatarSrc(), avatarViews.get(i));
                    avatarViews.get(i).setVisibility(VISIBLE);
                } else {
                    avatarViews.get(i).setVisibility(GONE);
                }
            }
            // The total is passed separately, so the count can exceed the number of avatars shown.
            // A null or empty list skips everything and leaves the previous avatars and count in
            // place.
            countText.setText(getResources().getString(R.string.people_count_placeholder, total));
        }
    }
}
