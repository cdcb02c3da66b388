/*
 * Shows three tabs of owner lists (applying, probation, formal) above a pager that cannot be
 * swiped, each tab label carrying a count fetched from the server. onCreate binds the views, then
 * loadCount requests the counts. Only when they arrive does showCount fill pageTitles, set the tab
 * text and attach the adapter, so the pager has no pages before that. Tab clicks move the
 * selection and jump the pager. Each page change calls onPageSelected on the shown fragment when
 * it is a BaseFragment, reading it from fragmentCache through the adapter.
 */
package com.welreza.huahuo.function.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.BaseFragment;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.mine.bean.MyOwnerCountBean;
import com.welreza.huahuo.function.mine.fragment.MyOwnerApplyingFragment;
import com.welreza.huahuo.function.mine.fragment.MyOwnerFormalFragment;
import com.welreza.huahuo.function.mine.fragment.MyOwnerProbationPeriodFragment;
import com.welreza.huahuo.function.mine.request.OwnerTypeCountRequest;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.view.NoScrollViewPager;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.List;

public class MyOwerActivity extends SystemBarTintActivity implements View.OnClickListener {
    private TextView applyingTab;
    private TextView probationTab;
    private TextView formalTab;
    private ImageView applyingDot;

    private NoScrollViewPager pager;
    /**
     * Tab labels in page order; the adapter uses its size as the page count, so it must be filled
     * before the adapter is set.
     */
    private List<String> pageTitles = new ArrayList<>();
    private MyOwerPagerAdapter pagerAdapter;
    /**
     * Fragments keyed by page position, written by both getItem and instantiateItem; created
     * lazily by the adapter's constructor.
     */
    private SparseArray<Fragment> fragmentCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ower);

        initViews();
        loadCount();
    }

    private void initViews() {
        applyingTab = findViewById(R.id.tvApplying);
        probationTab = findViewById(R.id.tvProbationPeriod);
        formalTab = findViewById(R.id.tvFormalOwner);
        applyingDot = findViewById(R.id.ivApplyingDot);
        pager = findViewById(R.id.nsvpMyOwner);
        applyingTab.setOnClickListener(this);
        probationTab.setOnClickListener(this);
        formalTab.setOnClickListener(this);
        pager = findViewById(R.id.nsvpMyOwner);

    }

    /**
     * Fetches the counts once. On success the bean goes to showCount; on failure the server
     * message is toasted and the pager stays without an adapter.
     */
    private void loadCount() {
        Task.create(this)
                .with(new OwnerTypeCountRequest(new ResultListener<MyOwnerCountBean>() {
                    @Override
                    public void result(MyOwnerCountBean myOwnerCount) {

                        handleResult(myOwnerCount);
                    }

                    private void handleResult(MyOwnerCountBean bean) {
                        showCount(bean);
                    }

                    @Override
                    public void fail(ResultCode rc) {

                        ToastUtils.show("" + rc.getMsg());

                    }
                }))
                .execute();
    }

    /**
     * Rebuilds titles and tab text from the counts. For example, a getApplyNum() of 5 is passed as
     * the string "5" into the applying format string. Each call creates and sets a new adapter and
     * adds another page listener.
     */
    private void showCount(MyOwnerCountBean bean) {
        // Cleared first so that a repeated call keeps exactly three titles instead of appending
        // three more.
        pageTitles.clear();
        String applyingText = getString(R.string.applying_placeholder, bean.getApplyNum() + "");
        applyingTab.setText(applyingText);
        pageTitles.add(applyingText);

        String probationText = getString(R.string.probation_period_placeholder, bean.getProbationNum() + "");
        probationTab.setText(probationText);
        pageTitles.add(probationText);

        String formalText = getString(R.string.formal_owner_placeholder, bean.getFormalNum() + "");
        formalTab.setText(formalText);
        pageTitles.add(formalText);

        pagerAdapter = new MyOwerPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Swiping is turned off, so pages change only through the tab clicks in onClick.
        pager.setScroll(false);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                refreshFragment(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on the first page without animation and marks the matching tab, so the tab
        // selection and the page agree from the start.
        pager.setCurrentItem(0, false);
        applyingTab.setSelected(true);

        pagerAdapter.notifyDataSetChanged();


    }

    /**
     * Asks the adapter for the fragment at this position. Because instantiateItem records the
     * fragment actually attached, this returns the shown instance rather than a new one, and its
     * onPageSelected hook runs.
     */
    private void refreshFragment(int position) {
        if (pagerAdapter.getItem(position) instanceof BaseFragment) {
            ((BaseFragment) pagerAdapter.getItem(position)).onPageSelected();
        }
    }


    @Override
    public void onClick(View v) {
        // Each case clears all three selections before selecting its own tab, so only one is
        // highlighted. The indexes 0, 1 and 2 match the order in which showCount added the titles.
        switch (v.getId()) {
            case R.id.tvApplying:
                resetTabs();
                applyingTab.setSelected(true);
                pager.setCurrentItem(0, false);
                break;
            case R.id.tvProbationPeriod:
                resetTabs();
                probationTab.setSelected(true);
                pager.setCurrentItem(1, false);

                break;
            case R.id.tvFormalOwner:
                resetTabs();
                formalTab.setSelected(true);
                pager.setCurrentItem(2, false);
                break;
        }
    }

    private void resetTabs() {
        applyingTab.setSelected(false);
        probationTab.setSelected(false);
        formalTab.setSelected(false);
    }

    private class MyOwerPagerAdapter extends FragmentPagerAdapter {

        public MyOwerPagerAdapter(FragmentManager fm) {
            super(fm);
            // Creates the cache only when none exists, so a later adapter built by another
            // showCount call reuses the fragments already cached.
            if (fragmentCache == null) {
                fragmentCache = new SparseArray<>();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return pageTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment item;
            // indexOfKey returns a negative value for a missing key, so a cached fragment is
            // reused and a new one is built only once per position.
            if (fragmentCache.indexOfKey(position) > -1) {
                item = fragmentCache.get(position);
            } else {

                switch (position) {
                    case 0:
                        //申请中
                        item = MyOwnerApplyingFragment.newInstance();

                        break;
                    case 1:
                        //试用期
                        item = MyOwnerProbationPeriodFragment.newInstance();

                        break;
                    case 2:
                        //正式
                        item = MyOwnerFormalFragment.newInstance();
                        break;
                    // Positions past 2 get a plain empty Fragment; with three titles the pager
                    // never asks for one.
                    default:
                        item = new Fragment();
                }
                fragmentCache.append(position, item);
            }

            return item;
        }

        /**
         * The base class may hand back a fragment already held by the FragmentManager, for example
         * after recreation, without calling getItem. Storing whatever it returns keeps the cache
         * pointing at the fragment that is actually shown.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof Fragment) {
                fragmentCache.put(position, (Fragment) item);
            }
            return item;
        }

        @Override
        public int getCount() {
            return pageTitles.size();
        }
    }
}
