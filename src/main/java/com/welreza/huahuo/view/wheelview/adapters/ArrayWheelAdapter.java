/*
 * Gives a WheelView a fixed String array: the count is the array's length, and each item's text is
 * the element at that index.
 */
package com.welreza.huahuo.view.wheelview.adapters;

import android.content.Context;

/**
 * The strings of an array as wheel items.
 */
public class ArrayWheelAdapter extends AbstractWheelTextAdapter {
    private final String[] items;

    public ArrayWheelAdapter(Context context, String[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        // The index must lie within 0..length-1, or the array access throws.
        return items[index];
    }
}
