/*
 * Row provider for Empty placeholder items: it claims only items whose class is exactly Empty and
 * inflates the empty-search layout, binding no data to it.
 */
package com.welreza.huahuo.function.search.provider;

import android.content.Context;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.search.bean.Empty;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;

public class EmptySearchProvider extends ItemProvider {


    @Override
    public void convert(Context context, DevViewHolder holder, ItemBean itemBean, int position) throws Exception {
        bindEmpty(context,(HuaHuoHolder)holder,(Empty)itemBean,position);
    }

    @Override
    public int viewType() {
        return R.layout.layout_empty_search;
    }

    @Override
    public int layout() {
        return R.layout.layout_empty_search;
    }

    @Override
    public boolean isInstance(Object itemBean, int position) {
        return itemBean.getClass().equals(Empty.class);
    }

    /**
     * Left empty: the placeholder layout shows just as inflated.
     */
    public void bindEmpty(Context context, HuaHuoHolder holder, Empty topic, int position){

    }
}
