/*
 * Shows a list of users with avatar, nickname, gender and age badge and a new-item dot, and lets
 * each row either toggle following or open a chat, depending on the mode given at construction.
 * getView recycles rows through UserFollowViewHolder and binds one UserFollowBean per position. In
 * mode 0 the follow button sends a follow request and, on success, flips that bean's following
 * flag and redraws the list. Any other mode shows a chat icon that opens a private conversation
 * with the user. Beans are changed in place in the caller's list.
 */
package com.welreza.huahuo.function.message.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.message.RongMessageHelper;
import com.welreza.huahuo.function.message.bean.UserFollowBean;
import com.welreza.huahuo.function.message.request.FollowUserRequest;
import com.welreza.huahuo.utils.ImageDisplayUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;
import com.yinglan.shadowimageview.ShadowImageView;

import io.rong.imlib.model.Conversation;

import java.util.List;

import org.json.JSONObject;

public class UserFollowAdapter extends BaseAdapter {

    private Context context;

    private List<UserFollowBean> follows;

    /**
     * 0 shows the follow toggle; any other value shows the chat button instead.
     */
    private int mode;

    public UserFollowAdapter(Context context, List<UserFollowBean> follows, int mode) {
        this.context = context;
        this.follows = follows;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return follows != null ? follows.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return follows.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        UserFollowViewHolder holder = null;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_user_follow_list, null);
            holder = new UserFollowViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (UserFollowViewHolder) view.getTag();
        }
        final UserFollowBean follow = follows.get(i);
        // Concatenating with "" turns the value into a String, so a null nickname shows as the
        // text "null".
        holder.nicknameView.setText(follow.getNickName() + "");
        Drawable drawable = null;
        // Gender 1 gets the male icon and the selected state; every other value, unset included,
        // gets the female icon and an unselected badge.
        if (follow.getGender() == 1) {
            drawable = context.getResources().getDrawable(R.drawable.ic_male1);
            // setCompoundDrawables draws nothing unless bounds are set, so the icon is sized to
            // its intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.genderAgeView.setSelected(true);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.ic_female1);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.genderAgeView.setSelected(false);
        }
        holder.genderAgeView.setCompoundDrawables(drawable, null, null, null);
        // Converted to a String so setText treats it as text; for an int, setText would instead
        // look up a string resource id.
        holder.genderAgeView.setText(follow.getAge() + "");

        // Set both ways because a recycled row may still show the dot from an earlier user.
        if (follow.isNew()) {
            holder.newDot.setVisibility(View.VISIBLE);
        } else {
            holder.newDot.setVisibility(View.GONE);
        }

        ImageDisplayUtils.display(follow.getAvatarSrc(), holder.avatarView.getRoundImageView());
        // The avatar's shadow colour follows the same gender rule as the badge icon.
        if (follow.getGender() == 1) {
            holder.avatarView.a(context.getResources().getColor(R.color.male_avatar_shadow_color)).a();
        } else {
            holder.avatarView.a(context.getResources().getColor(R.color.female_avatar_shadow_color)).a();
        }


        if (mode == 0) {
            holder.attentView.setVisibility(View.VISIBLE);
            holder.chatView.setVisibility(View.GONE);
            // The label reflects the bean's current flag, which onFollowClick flips after a
            // successful request.
            if (follow.isMyFollowing()) {
                holder.attentView.setText(context.getString(R.string.str_has_followed));
            } else {
                holder.attentView.setText(context.getString(R.string.str_follow));
            }

            // Rebound on every bind so a recycled row acts on the bean it now shows.
            holder.attentView.setOnClickListener(view1 -> onFollowClick(follow, view1));
        } else {
            holder.attentView.setVisibility(View.GONE);
            holder.chatView.setVisibility(View.VISIBLE);
            Drawable chatDrawable = context.getResources().getDrawable(R.drawable.icon_im_attend_list_chat);
            chatDrawable.setBounds(0, 0, chatDrawable.getMinimumWidth(),
                    chatDrawable.getMinimumHeight());
            holder.chatView.setOnClickListener(view1 -> onChatClick(follow, view1));
        }

        return view;
    }

    private void onFollowClick(final UserFollowBean bean, View view) {
        // The request is sent with "1" when the user is already followed and "0" when not, so the
        // same button both follows and unfollows.
        Task.create(this)
                .after(new FollowUserRequest(new ResultListener() {
                    @Override
                    public void result(Object result) {
                        handleResult((JSONObject) result);
                    }


                    // The toast reads the flag before it is flipped: not following yet means the
                    // follow just succeeded, otherwise it was cancelled.
                    public void handleResult(JSONObject object) {
                        if (!bean.isMyFollowing()) {
                            ToastUtils.show(context.getString(R.string.focus_success));
                        } else {
                            ToastUtils.show(context.getString(R.string.focus_cancel));
                        }

                        // Flipped only on success, then notifyDataSetChanged redraws the button
                        // label from the new state.
                        bean.setMyFollowing(!bean.isMyFollowing());

                        notifyDataSetChanged();
                    }

                    @Override
                    public void fail(ResultCode resultCode) {
                        // On failure the flag is left as it was and the server's message is shown.
                        ToastUtils.show(resultCode.getMsg());
                    }
                }, bean.getUid(), bean.isMyFollowing() ? "1" : "0"))
                .execute();

    }

    /**
     * Opens a private conversation keyed by the user's uid, with the nickname as its title.
     */
    private void onChatClick(UserFollowBean bean, View view) {
        RongMessageHelper.openConversation(context, Conversation
                .ConversationType.PRIVATE, bean.getUid(), bean.getNickName());
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated and reused through the
     * view's tag.
     */
    public class UserFollowViewHolder extends RecyclerView.ViewHolder {
        private ShadowImageView avatarView;
        private TextView nicknameView;
        private TextView genderAgeView;
        private TextView attentView;
        private ImageView newDot;
        private ImageView chatView;

        public UserFollowViewHolder(View itemView) {
            super(itemView);
            this.avatarView = (ShadowImageView) itemView.findViewById(R.id.sivAvatar);
            this.nicknameView = (TextView) itemView.findViewById(R.id.tv_nickname);
            this.genderAgeView = (TextView) itemView.findViewById(R.id.tvGenderAge);
            this.attentView = (TextView) itemView.findViewById(R.id.tvAttent);
            this.newDot = (ImageView) itemView.findViewById(R.id.dot_new);
            this.chatView = (ImageView) itemView.findViewById(R.id.ivChat);
        }
    }
}
