/*
 * Binds PlayCharm entries to rows of a ranked list. The position sets the rank badge: medal images
 * for the first three rows and a number for the rest. The avatar gets a gender-dependent shadow
 * colour and the charm owner's picture. Score, truncated nickname, and age with city fill the text
 * views.
 */
package com.welreza.huahuo.function.chatroom.adapter;

import android.content.Context;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.chatroom.bean.PlayCharm;
import com.welreza.huahuo.utils.StringUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;
import com.yinglan.shadowimageview.ShadowImageView;

public class PlayCharmProvider extends ItemProvider {

    private Context context;

    public PlayCharmProvider(Context context) {
        this.context = context;
    }

    @Override public int viewType() {
        return R.layout.recyclerview_item_play_charm_list;
    }

    @Override public int layout() {
        return R.layout.recyclerview_item_play_charm_list;
    }

    /**
     * Accepts every item, so a list using this provider renders all entries as charm rows.
     */
    @Override public boolean isInstance(Object obj, int position) {
        return true;
    }

    @Override public void convert(Context context, DevViewHolder v, ItemBean item, int position) throws Exception {
        // Expects a HuaHuoHolder and a PlayCharm, otherwise ClassCastException leaves convert.
        bindCharm(context, (HuaHuoHolder) v, (PlayCharm) item, position);
    }

    public void bindCharm(Context context, HuaHuoHolder holder, PlayCharm charm, int position) {
        setRankBadge(holder, charm, position);

        ShadowImageView iv = (ShadowImageView) holder.getView(R.id.sivAvatar);
        UserInfo user = charm.getUser();
        // Gender 1 takes the male shadow colour resource and any other value the female one. Both
        // go through the same call chain on the avatar view.
        if (user.getGender() == 1) {
            iv.a(this.context.getResources().getColor(R.color.male_avatar_shadow_color)).a();
        } else {
            iv.a(this.context.getResources().getColor(R.color.female_avatar_shadow_color)).a();
        }
        AsyncImageLoader.getInstance().displayImageWithOptionsFirst(iv.getRoundImageView(), user.getAvatarSrc());

        // The nickname is cut to 12 through StringUtils.truncate.
        holder.setText(R.id.tvNickname, StringUtils.truncate(user.getNickName(), 12));
        // Concatenation with an empty string turns the score into text.
        holder.setText(R.id.tvFireDot, charm.getScore() + "");
        // The age is formatted through the placeholder resource, and the city follows after one
        // space.
        String ageCity = this.context.getResources().getString(R.string.age_placeholder, user.getAge() + "") + " " + user.getCity();
        holder.setText(R.id.tvAgeCity, ageCity);
    }

    private void setRankBadge(HuaHuoHolder holder, PlayCharm charm, int position) {
        // Positions 0 to 2 hide the number and show a medal image. A negative position would also
        // enter this branch, hit the default case and keep whatever image the recycled view
        // already had.
        if (position < 3) {
            holder.setVisible(R.id.tvNumber, false);
            holder.setVisible(R.id.ivNumber, true);
            switch (position) {
                case 0:
                    holder.setImageResource(R.id.ivNumber, R.drawable.ic_play_charm_no1);
                    break;
                case 1:
                    holder.setImageResource(R.id.ivNumber, R.drawable.ic_play_charm_no2);
                    break;
                case 2:
                    holder.setImageResource(R.id.ivNumber, R.drawable.ic_play_charm_no3);
                    break;
                default:
                    break;
            }
        } else {
            // Ranks are 1-based for display: position 3 shows "4", and the image view is hidden.
            holder.setTextOrHide(R.id.tvNumber, (position + 1) + "");
            holder.setVisible(R.id.ivNumber, false);
        }
    }
}
