package com.welreza.huahuo.function.square.adapter;

import android.content.Context;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.square.bean.CommentEnd;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;

/**
 * Supplies the closing row after the comments for a CommentEnd item. It claims only items whose
 * class is exactly CommentEnd, uses view_moment_detail_end as both layout and view type, and
 * passes binding through typed casts to an empty hook.
 */
public class CommentEndProvider extends ItemProvider {
    @Override
    public int viewType() {
        // The view type is the same resource id that layout() returns.
        return R.layout.view_moment_detail_end;
    }

    @Override
    public int layout() {
        return R.layout.view_moment_detail_end;
    }

    @Override
    public boolean isInstance(Object itemBean, int position) {
        // A subclass of CommentEnd does not match, because getClass() is compared for equality
        // rather than with instanceof.
        return itemBean.getClass().equals(CommentEnd.class);
    }

    @Override
    public void convert(Context context, DevViewHolder holder, ItemBean itemBean, int parentPosition) throws Exception {
        // A holder or item of another type makes these casts throw ClassCastException before
        // convertEnd runs.
        HuaHuoHolder huaHuoHolder = (HuaHuoHolder) holder;
        CommentEnd commentEnd = (CommentEnd) itemBean;

        convertEnd(context, huaHuoHolder, commentEnd, parentPosition);
    }

    public void convertEnd(Context context, HuaHuoHolder holder, CommentEnd end, int parentPosition) throws Exception {

        // 该视图无需绑定数据


    }

}
