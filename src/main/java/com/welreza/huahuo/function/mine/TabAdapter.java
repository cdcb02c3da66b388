/*
 * Serves a fixed list of fragments as ViewPager pages to a PagerSlidingTabStrip, with tab titles
 * taken by position from a parallel array.
 */
package com.welreza.huahuo.function.mine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welreza.huahuo.component.PagerSlidingTabStrip;

import java.util.List;

public class TabAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

    private List<Fragment> fragments;
    private String[] titles;

    /**
     * titles needs at least as many entries as fragments, because getPageTitle indexes it with
     * positions up to getCount() - 1.
     */
    public TabAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * Returns -1 as the icon resource id for every tab.
     */
    @Override
    public int getPageIconResId(int i) {
        return -1;
    }
}
