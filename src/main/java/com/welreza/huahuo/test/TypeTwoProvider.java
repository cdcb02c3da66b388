/*
 * Matches TypeTwo items and renders them with view_type_two. convert casts the holder and item,
 * then calls bindTypeTwo.
 */
package com.welreza.huahuo.test;

import android.content.Context;

import com.welreza.huahuo.R;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;

public class TypeTwoProvider extends ItemProvider {
    @Override public void convert(Context context, DevViewHolder holder, ItemBean bean, int position) throws Exception {
        bindTypeTwo(context, (HuaHuoHolder) holder, (TypeTwo) bean, position);
    }

    @Override public boolean isInstance(Object getObject, int position) {
        return getObject instanceof TypeTwo;
    }

    /**
     * Binds nothing, so each row shows the inflated layout as it is.
     */
    public void bindTypeTwo(Context context, HuaHuoHolder holder, TypeTwo bean, int position) {
    }

    @Override public int layout() {
        return R.layout.view_type_two;
    }

    @Override public int viewType() {
        // viewType reuses the layout id, which gives each provider's rows a distinct view type.
        return R.layout.view_type_two;
    }
}
