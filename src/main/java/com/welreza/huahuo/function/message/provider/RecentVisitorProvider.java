/*
 * Renders one recent-visitor row. It shows the avatar with a gender shadow, a gender icon and age
 * badge, nickname, city, visit time and the visitor's avatar frame. convert casts to HuaHuoHolder
 * and RecentVisitor and delegates to bindVisitor. isInstance returns true for every item.
 */
package com.welreza.huahuo.function.message.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.message.bean.RecentVisitor;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.welreza.huahuo.view.FrameContainerView;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;
import com.yinglan.shadowimageview.ShadowImageView;

/**
 * 最近访客的提供者
 */

public class RecentVisitorProvider extends ItemProvider {

    /**
     * Resources for icons and colours are taken from this context, not from the context passed to
     * each bind.
     */
    private Context context ;

    public RecentVisitorProvider(Context context) {
        this.context = context ;
    }

    @Override
    public int viewType() {
        return R.layout.recyclerview_item_recent_visitor;
    }

    @Override
    public void convert(Context context, DevViewHolder holder, ItemBean itemBean, int position) throws Exception {
        // Expects a HuaHuoHolder and a RecentVisitor bean. Other types throw ClassCastException.
        bindVisitor(context,(HuaHuoHolder)holder,(RecentVisitor)itemBean,position);
    }


    @Override
    public int layout() {
        return R.layout.recyclerview_item_recent_visitor;
    }


    @Override
    public boolean isInstance(Object o, int position) {
        return true;
    }

    public void bindVisitor(Context context, HuaHuoHolder holder, RecentVisitor visitor, int position) {
        Drawable drawableGender = null;
        ShadowImageView shadowImageView = (ShadowImageView) holder.getView(R.id.sivAvatar);
        TextView tvGenderAge = (TextView) holder.getView(R.id.tvGenderAge);
        // Gender 1 gets the male icon, the male shadow colour and the selected state on the badge.
        // Every other value gets the female set and an unselected badge.
        if (visitor.getGender() == 1) {
            drawableGender = this.context.getResources().getDrawable(R.drawable.ic_male1);
            // setCompoundDrawables draws a drawable using its bounds. Without these bounds the
            // icon would have zero size and not appear.
            drawableGender.setBounds(0, 0, drawableGender.getIntrinsicWidth(), drawableGender.getIntrinsicHeight());
            shadowImageView.a(this.context.getResources().getColor(R.color.male_avatar_shadow_color)).a();
            tvGenderAge.setSelected(true);
        } else {
            drawableGender = this.context.getResources().getDrawable(R.drawable.ic_female1);
            drawableGender.setBounds(0, 0, drawableGender.getIntrinsicWidth(), drawableGender.getIntrinsicHeight());
            shadowImageView.a(this.context.getResources().getColor(R.color.female_avatar_shadow_color)).a();
            tvGenderAge.setSelected(false);
        }
        tvGenderAge.setCompoundDrawables(drawableGender, null, null, null);
        // The empty-string concatenation turns the age into text before it is set.
        tvGenderAge.setText("" + visitor.getAge());

        AsyncImageLoader.getInstance().displayImageWithOptionsFirst(((ShadowImageView) holder.getView(R.id.sivAvatar)).getRoundImageView(), visitor.getAvatarSrc());
        // Concatenating with an empty string turns a null nickname, city or time into the text
        // "null".
        holder.setText(R.id.tvNickname, "" + visitor.getNickName());
        holder.setText(R.id.tvCity, "" + visitor.getCity());
        holder.setText(R.id.tvTime, "" + visitor.getVisitedTime());

        // 使用头像框
        FrameContainerView fcvFrame = (FrameContainerView) holder.getView(R.id.fcvFrame);
        // Every bind sets the frame from the visitor's border data, so a recycled row never keeps
        // another visitor's frame.
        fcvFrame.setFrame(visitor.getPortraitBorders());
    }
}
