/*
 * Binds one Charm item per row of the charm list layout. The avatar view gets a click handler that
 * opens the user's space, a shadow color chosen from gender, and an image loaded from the avatar
 * URL. The nickname and total sent worth fill two text views. isInstance accepts every object, so
 * this provider claims any item it is asked about, and convert casts the item to Charm and the
 * holder to HuaHuoHolder.
 */
package com.welreza.huahuo.function.mine.adapter;

import android.content.Context;
import android.view.View;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.mine.UserSpaceActivity;
import com.welreza.huahuo.function.mine.bean.Charm;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;
import com.yinglan.shadowimageview.ShadowImageView;

public class CharmProvider extends ItemProvider{

    private Context context;

    public CharmProvider(Context context) {
        this.context = context;
    }

    @Override
    public int viewType() {
        return R.layout.recyclerview_item_charm_list;
    }

    @Override
    public int layout() {
        return R.layout.recyclerview_item_charm_list;
    }

    @Override
    public boolean isInstance(Object o, int position) {
        return true;
    }

    @Override
    public void convert(Context context, DevViewHolder h, ItemBean item, int postion) throws Exception {
        bindCharm(context,(HuaHuoHolder)h,(Charm) item,postion);
    }

    public void bindCharm(Context context, HuaHuoHolder h, Charm item, int position) {
        ShadowImageView shadowImageView=h.getView(R.id.sivAvatar);
        shadowImageView.setOnClickListener(v->onAvatarClick(item,v));
        // Gender 1 passes the male_avatar_shadow_color resource to the view's a call; any other
        // value, including 0, gets the female one.
        if(item.getGender()==1){
            shadowImageView.a(this.context.getResources().getColor(R.color.male_avatar_shadow_color)).a();
        }else{
            shadowImageView.a(this.context.getResources().getColor(R.color.female_avatar_shadow_color)).a();
        }
        AsyncImageLoader.getInstance().displayImageWithOptionsFirst(shadowImageView.getRoundImageView(), item.getAvatarSrc());
        // Prefixing with an empty string turns each value into text, so a null nickname shows as
        // "null".
        h.setText(R.id.tvNickname,""+item.getNickName());
        h.setText(R.id.tvFireDot,""+item.getTotalSentWorth());
    }

    /**
     * Uses the provider's own context, not the one passed to convert, to start the user's space
     * page for the item's uid.
     */
    private void onAvatarClick(Charm item, View v) {
        UserSpaceActivity.start(this.context,item.getUid());
    }

}
