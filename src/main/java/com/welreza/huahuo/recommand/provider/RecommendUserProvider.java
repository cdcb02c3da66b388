/*
 * Renders one recommended user as a list row and handles its taps. The list framework calls
 * convert to bind and onClick for taps, and both cast to HuaHuoHolder and RecommendUser before
 * handing off to bindUser and onItemClick. bindUser fills the profile fields and then sets the
 * follow, message and room views, with the room block overriding the follow block. A follow tap
 * sends a request whose success marks the user followed and rebinds the row.
 */
package com.welreza.huahuo.recommand.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.message.RongMessageHelper;
import com.welreza.huahuo.function.mine.UserSpaceActivity;
import com.welreza.huahuo.function.square.request.UserFollowRequest;
import com.welreza.huahuo.recommand.bean.RecommendUser;
import com.welreza.huahuo.utils.ImageUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;
import com.renrerel.devkit.schedule.Task;

import io.rong.imlib.model.Conversation;

import org.json.JSONObject;

public class RecommendUserProvider extends ItemProvider {
    @Override public void convert(Context context, DevViewHolder holder, ItemBean bean, int position) throws Exception {
        bindUser(context, (HuaHuoHolder) holder, (RecommendUser) bean, position);
    }

    @Override public void onClick(Context context, DevViewHolder holder, ItemBean bean, int position) {
        onItemClick(context, (HuaHuoHolder) holder, (RecommendUser) bean, position);
    }

    /**
     * Runs the base click handling first, then routes by room id: a non-empty room id enters that
     * chat room with the user's play id, while an empty or null id opens the user's space page by
     * uid.
     */
    public void onItemClick(Context context, HuaHuoHolder holder, RecommendUser user, int position) {
        super.onClick(context, holder, user, position);
        if (!TextUtils.isEmpty(user.getRoomId())) {
            ChatRoomManager.getInstance().enterRoomById(context, user.getRoomId(), user.getPlayId());
        } else {
            UserSpaceActivity.start(context, user.getUid());
        }
    }

    public void bindUser(Context context, HuaHuoHolder holder, RecommendUser user, int position) throws Exception {
        holder.setImageUrl(R.id.iv_avatar, user.getAvatarSrc());
        holder.setText(R.id.tv_name, user.getNickName());
        holder.setImageResource(R.id.iv_gender, ImageUtils.getAvatarIcon(user.getGender()));
        // The gender container is enabled only when gender equals 1; any other value, including 0,
        // disables it.
        holder.setEnabled(R.id.ll_gender, user.getGender() == 1);
        // Prefixing an empty string turns the numeric age into text, so an age of 25 is shown as
        // 25.
        holder.setText(R.id.tv_age, "" + user.getAge());
        holder.setText(R.id.tv_introduction, user.getSignature());

        // ll_follow and ll_msg always get opposite flags here: a followed user gets false on
        // ll_follow and true on ll_msg, and an unfollowed user gets the reverse.
        if (user.isFollow()) {
            holder.setGone(R.id.ll_follow, false);
            holder.setGone(R.id.ll_msg, true);
        } else {
            holder.setGone(R.id.ll_follow, true);
            holder.setGone(R.id.ll_msg, false);
        }

        // With no room id, all three room views get false. This block must run after the follow
        // block, because when a room id exists it resets both ll_msg and ll_follow to false,
        // overriding the follow state.
        if (TextUtils.isEmpty(user.getRoomId())) {
            holder.setGone(R.id.ll_room, false);
            holder.setGone(R.id.ll_special, false);
            holder.setGone(R.id.ll_room_7, false);
        } else {
            holder.setGone(R.id.ll_msg, false);
            holder.setGone(R.id.ll_follow, false);

            // Each known mode gives true to exactly one room view: 0 gives ll_room, 1 gives
            // ll_special, and 2 and 3 share ll_room_7. Any other mode, such as 5, leaves all three
            // false.
            switch (user.getRoomMode()) {
                case 0:
                    holder.setGone(R.id.ll_room_7, false);
                    holder.setGone(R.id.ll_special, false);
                    holder.setGone(R.id.ll_room, true);
                    break;
                case 1:
                    holder.setGone(R.id.ll_room_7, false);
                    holder.setGone(R.id.ll_special, true);
                    holder.setGone(R.id.ll_room, false);
                    break;
                case 2:
                case 3:
                    holder.setGone(R.id.ll_room, false);
                    holder.setGone(R.id.ll_special, false);
                    holder.setGone(R.id.ll_room_7, true);
                    break;
                default:
                    holder.setGone(R.id.ll_special, false);
                    holder.setGone(R.id.ll_room, false);
                    holder.setGone(R.id.ll_room_7, false);
                    break;
            }
        }

        // Listeners are set again on every bind, so each lambda captures the user and position of
        // the current binding.
        holder.setOnClick(R.id.ll_msg, view -> startChat(context, user, view));
        holder.setOnClick(R.id.ll_follow, view -> follow(context, user, position, view));
    }

    private static void startChat(Context context, RecommendUser user, View view) {
        RongMessageHelper.openConversation(context, Conversation.ConversationType.PRIVATE, user.getUid(), user.getNickName());
    }

    /**
     * Sends a UserFollowRequest for this uid through a Task tied to the context. On success the
     * user is marked followed and the adapter rebinds this position, which reruns bindUser and
     * flips the follow and message flags. On failure the result code's message is shown as a
     * toast.
     */
    private void follow(Context context, RecommendUser user, int position, View view) {
        Task.create(context)
            .with(new UserFollowRequest(new ResultListener<JSONObject>() {
                @Override public void result(JSONObject object) {
                    onFollowSuccess(object);
                }

                public void onFollowSuccess(JSONObject object) {
                    user.setFollow(true);
                    mAdapter.notifyItemChanged(position);
                }

                @Override public void fail(ResultCode code) {
                    ToastUtils.showToast(code.getMsg());
                }
            }, user.getUid(), 0))
            .execute();
    }

    /**
     * Returning true makes this provider accept any item at any position, so the cast in convert
     * relies on the list holding only RecommendUser items.
     */
    @Override public boolean isInstance(Object o, int position) {
        return true;
    }

    @Override public int layout() {
        return R.layout.item_recommend_user;
    }

    @Override public int viewType() {
        return R.layout.item_recommend_user;
    }
}
