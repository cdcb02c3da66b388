/*
 * Matches the RoomEmpty placeholder and inflates its layout, which is shown as is with nothing
 * bound from the bean.
 */
package com.welreza.huahuo.function.room.provider;

import android.content.Context;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.room.bean.RoomEmpty;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;

public class RoomEmptyProvider extends ItemProvider {
    @Override
    public int layout() {
        return R.layout.view_room_empty;
    }

    @Override
    public int viewType() {
        return R.layout.view_room_empty;
    }

    @Override
    public boolean isInstance(Object data, int i) {
        // Only an object whose class is exactly RoomEmpty matches; subclasses do not.
        if(!data.getClass().equals(RoomEmpty.class)) return false;
        return true;
    }

    @Override
    public void convert(Context context, DevViewHolder holder, ItemBean bean, int position) throws Exception {
        // Casts to the app holder and bean types before delegating.
        bindEmptyRoom(context, (HuaHuoHolder) holder, (RoomEmpty) bean, position);
    }

    /**
     * Binds nothing, so the view shows only what the layout itself defines.
     */
    public void bindEmptyRoom(Context context, HuaHuoHolder holder, RoomEmpty bean, int position) throws Exception {
    }
}
