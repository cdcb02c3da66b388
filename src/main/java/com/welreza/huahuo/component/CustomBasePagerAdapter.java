/*
 * Pages come from the subclass's getView; destroyItem queues each removed view and instantiateItem
 * hands the oldest one back as convertView, so the pager reuses views the way a ListView does.
 */
package com.welreza.huahuo.component;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * 以ListView方式写页面的PagerAdapter：子类实现getView和getCount，移除的页面作为convertView复用。
 */
public abstract class CustomBasePagerAdapter extends PagerAdapter {
    private final LinkedList<View> recycled = new LinkedList<>();

    public abstract View getView(int position, View convertView, ViewGroup parent);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // poll gives null when no view is queued, so getView must then build a fresh one.
        View view = getView(position, recycled.poll(), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        recycled.add((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
