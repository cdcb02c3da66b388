/*
 * Binds TypeOne items into view_type_one rows. The list framework calls convert, which casts the
 * holder and item and hands off to bindTypeOne.
 */
package com.welreza.huahuo.test;

import android.content.Context;

import com.welreza.huahuo.R;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;

public class TypeOneProvider extends ItemProvider {
    @Override public void convert(Context context, DevViewHolder holder, ItemBean bean, int position) throws Exception {
        bindTypeOne(context, (HuaHuoHolder) holder, (TypeOne) bean, position);
    }

    public void bindTypeOne(Context context, HuaHuoHolder holder, TypeOne bean, int position) {
        // Shows the zero-based adapter position as text, so the third row reads 2.
        holder.setText(R.id.tv_no, position + "");
    }

    /**
     * Matches only TypeOne instances, which leaves TypeTwo items to the other provider.
     */
    @Override public boolean isInstance(Object getObject, int position) {
        return getObject instanceof TypeOne;
    }

    @Override public int layout() {
        return R.layout.view_type_one;
    }

    @Override public int viewType() {
        return R.layout.view_type_one;
    }
}
