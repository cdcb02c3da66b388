/*
 * Hosts two tabs in a ViewPager under a PagerSlidingTabStrip, the first showing MasterTaskFragment
 * and the second MasterEarningsFragment. The inner adapter supplies fragments, titles and tab
 * views. It keeps each fragment in an activity-level SparseArray keyed by position, so each
 * position is built once per activity. updateTabStyles enlarges and bolds the title of the tab
 * passed as current and resets the one passed as last.
 */
package com.welreza.huahuo.function.mine;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.component.PagerSlidingTabStrip;
import com.welreza.huahuo.function.mine.fragment.MasterEarningsFragment;
import com.welreza.huahuo.function.mine.fragment.MasterTaskFragment;

/**
 *主播-收益
 */
public class MasterEarningsActivity  extends SystemBarTintActivity {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MasterEarningsPagerAdapter pagerAdapter;

    /**
     * Fragments made by getItem, keyed by pager position; allocated in the adapter constructor and
     * sized to the tab count.
     */
    private SparseArray<Fragment> fragmentCache;

    /**
     * Sets tab order and count: index 0 must stay the task tab and index 1 the earnings tab,
     * matching the positions in getItem's switch.
     */
    private int[] tabTitleIds = {R.string.master_task, R.string.master_earnings};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_master_earnings);

        initViews();
    }

    private void initViews()
    {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_strip);
        viewPager = (ViewPager) findViewById(R.id.vp);
        tabStrip.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        pagerAdapter = new MasterEarningsPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side alive; with two tabs, both pages stay loaded while
        // switching.
        viewPager.setOffscreenPageLimit(1);
        tabStrip.setViewPager(viewPager);
        tabStrip.setCanSetTabBG(false);
    }

    /**
     * 主播收益界面PagerAdapter
     */
    private class MasterEarningsPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TabViewProvider {

        public MasterEarningsPagerAdapter(FragmentManager fm) {
            super(fm);

            // Created only if absent, so a second adapter in the same activity reuses fragments
            // already built.
            if (null == fragmentCache){
                fragmentCache = new SparseArray<>(tabTitleIds.length);
            }

        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;
            // indexOfKey returns a negative value for a missing key, so 0 or more means this
            // position was built before.
            if (fragmentCache.indexOfKey(position) > -1) {
                fragment = fragmentCache.get(position);
            } else {
                switch (position) {
                    case 0:
                        fragment = MasterTaskFragment.newInstance();
                        break;
                    case 1:
                        fragment = MasterEarningsFragment.newInstance();
                        break;
                    // Positions past the two known tabs get a blank Fragment; getCount keeps the
                    // pager from asking for them.
                    default:
                        fragment = new Fragment();
                        break;
                }

                // Cached so later calls for the same position return this instance rather than a
                // new one.
                fragmentCache.append(position, fragment);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitleIds.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return getString(tabTitleIds[position]);
        }

        @Override
        public View createTabView(int position) {

            // Inflated without a parent, so the root's XML layout attributes are not applied.
            FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(MasterEarningsActivity.this).inflate(R.layout.tab_item_master_earnings, null);

            TextView tvTitle = (TextView)frameLayout.findViewById(R.id.tvTitle);

            tvTitle.setText(getPageTitle(position));

            return frameLayout;
        }

        @Override
        public void updateTabStyles(View lastView, View currentView) {

            // Either view may be null, such as when no tab was selected before; each is styled
            // only when present, and the casts assume views made by createTabView.
            if (null != currentView){
                FrameLayout frameLayout = (FrameLayout) currentView;
                TextView tvTitle = (TextView)frameLayout.findViewById(R.id.tvTitle);
                // Selected title: 20sp bold; the deselected one below returns to 15sp regular.
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
            }

            if (null != lastView){
                FrameLayout frameLayout = (FrameLayout) lastView;
                TextView tvTitle = (TextView)frameLayout.findViewById(R.id.tvTitle);
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tvTitle.setTypeface(Typeface.DEFAULT);
            }
        }

        @Override
        public LinearLayout.LayoutParams createTabLayoutParams() {

            // Each tab takes only its content's width and the full height of the strip.
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
