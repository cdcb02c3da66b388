/*
 * Serves pager pages from a list of fragments, with titles taken at the same index from a string
 * array, and reports -1 as the tab icon for every position.
 */
package com.welreza.huahuo.function.mine.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.welreza.huahuo.component.PagerSlidingTabStrip;

import java.util.List;

public class TabAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

    private List<Fragment> fragments;
    private String[] titles;

    @Override
    public Fragment getItem(int i) {
        return  fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getPageIconResId(int position) {
        return -1;
    }

    protected TabAdapter() {
        super(null);
    }
}
