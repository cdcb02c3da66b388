package com.renrerel.devkit.recyclerview.delegate;

import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.List;

/**
 * A MultiTypeDelegate whose item type may also depend on the item's position.
 */
public abstract class MultiTypeDefDelegate<T> extends MultiTypeDelegate<T> {

    public int defItemViewType(List<T> data, int position) {
        return getItemType(data.get(position), position);
    }

    @Override
    protected int getItemType(T t) {
        return getItemType(t, -1);
    }

    protected abstract int getItemType(T entity, int position);
}
