/*
 * Supplies the list row for a CommentEmpty item. It claims only items whose class is exactly
 * CommentEmpty, uses view_comment_empty as both its layout and its view type, and sends binding
 * through typed casts to a hook that binds nothing.
 */
package com.welreza.huahuo.function.square.adapter;

import android.content.Context;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.square.bean.CommentEmpty;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;

public class CommentEmptyProvider extends ItemProvider {
    @Override
    public int viewType() {
        // The layout resource id is reused as the view-type number, so it must match what layout()
        // returns.
        return R.layout.view_comment_empty;
    }

    @Override
    public int layout() {
        return R.layout.view_comment_empty;
    }

    @Override
    public boolean isInstance(Object itemBean, int position) {
        // This is an exact class match, so a subclass of CommentEmpty is not claimed here.
        return itemBean.getClass().equals(CommentEmpty.class);
    }

    @Override
    public void convert(Context context, DevViewHolder holder, ItemBean itemBean, int parentPosition) throws Exception {
        // Both casts throw ClassCastException if the holder is not a HuaHuoHolder or the item is
        // not a CommentEmpty.
        HuaHuoHolder huaHuoHolder = (HuaHuoHolder) holder;
        CommentEmpty commentEmpty = (CommentEmpty) itemBean;

        convertEmpty(context, huaHuoHolder, commentEmpty, parentPosition);
    }

    public void convertEmpty(Context context, HuaHuoHolder holder, CommentEmpty empty, int parentPosition) throws Exception {

        // 该视图无需绑定数据


    }

}
