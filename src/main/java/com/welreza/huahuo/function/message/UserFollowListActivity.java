/*
 * Hosts three follow lists in a pager driven by tab buttons, with a dot on each tab that has new
 * entries. On creation it clears the stored follow unread count, selects the tab given by the "to"
 * extra, and requests per-tab new-follow counts; the result can turn dots on. Each page is a
 * UserFollowListFragment that reports back through showDot and hideDot, and a page change asks the
 * newly selected fragment to reload. A connection-status event toggles the no-network banner.
 */
package com.welreza.huahuo.function.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.BaseFragment;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.message.request.CheckFollowRequest;
import com.welreza.huahuo.view.NoScrollViewPager;
import com.welreza.huahuo.function.chatroom.message.MessageBadgeStore;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.schedule.Task;

import io.rong.imlib.RongIMClient;

/**
 * 用户关注相关的列表
 */
public class UserFollowListActivity extends SystemBarTintActivity implements View.OnClickListener, UserFollowListFragment.FollowDotListener {

    private ImageView followedDot;

    private ImageView followTogetherDot;

    private ImageView followingDot;

    private NoScrollViewPager viewPager;

    private TextView followedTab;

    private TextView followTogetherTab;

    private TextView followingTab;

    private FollowPagerAdapter pagerAdapter;

    private SparseArray<Fragment> fragmentCache;

    /**
     * Fixes the page count at three. Indices 0, 1 and 2 serve as page position, tab index, dot
     * index and the list type passed to each fragment.
     */
    private int[] tabTitleIds = new int[] { R.string.title_followed, R.string.title_follow_together, R.string.title_following };

    private LinearLayout noNetworkLayout;

    private int tabIndex;

    public static void start(Context context) {
        Intent intent = new Intent(context, UserFollowListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_follow_list);

        // Defaults to the first tab when the extra is absent.
        tabIndex = getIntent().getIntExtra("to", 0);
        MessageBadgeStore.getInstance().clearFollowUnread();
        initViews();

        Task.create(this).after(new CheckFollowRequest()).execute();
    }

    private void initViews() {
        followedTab = (TextView) findViewById(R.id.tvFollowed);
        followTogetherTab = (TextView) findViewById(R.id.tvFollowTogether);
        followingTab = (TextView) findViewById(R.id.tvFollowing);

        followedDot = (ImageView) findViewById(R.id.ivFollowedDot);
        followTogetherDot = (ImageView) findViewById(R.id.ivFollowTogetherDot);
        followingDot = (ImageView) findViewById(R.id.ivFollowingDot);

        followedTab.setOnClickListener(this);
        followTogetherTab.setOnClickListener(this);
        followingTab.setOnClickListener(this);

        viewPager = (NoScrollViewPager) findViewById(R.id.follow_viewpager);
        pagerAdapter = new FollowPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        viewPager.setScroll(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Fires only when the page actually changes, so clicking the current tab again
                // does not reload it.
                refreshFragment(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        noNetworkLayout = (LinearLayout) findViewById(R.id.no_network);

        switch (tabIndex) {
            case 0:
                followedTab.setSelected(true);
                break;
            case 1:
                followTogetherTab.setSelected(true);
                break;
            case 2:
                followingTab.setSelected(true);
                break;
            default:
                break;
        }

        // Called after the listener is attached, so starting on tab 1 or 2 goes through
        // refreshFragment. Starting on tab 0 does not, because the page does not change.
        viewPager.setCurrentItem(tabIndex, false);

    }

    @Result(CheckFollowRequest.class)
    public void onCheckFollowRequestResult(NewFollowBean newFollow) {
        // Each positive count turns on its tab's dot. Nothing here hides a dot, so a dot already
        // shown stays on.
        if (newFollow.getFollowMe() > 0) {
            showDot(0);
        }
        if (newFollow.getFollowEachOther() > 0) {
            showDot(1);
        }
        if (newFollow.getMyFollow() > 0) {
            showDot(2);
        }

    }

    private void refreshFragment(int newPosition) {
        // getItem returns the cached instance, which instantiateItem keeps pointed at the fragment
        // the pager actually shows.
        if (pagerAdapter.getItem(newPosition) instanceof BaseFragment) {
            ((BaseFragment) pagerAdapter.getItem(newPosition)).reloadOnShow();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvFollowed:
                // Clears all three tabs before selecting one, so only the clicked tab stays
                // highlighted.
                clearTabSelection();
                followedTab.setSelected(true);
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.tvFollowTogether:
                clearTabSelection();
                followTogetherTab.setSelected(true);
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.tvFollowing:
                clearTabSelection();
                followingTab.setSelected(true);
                viewPager.setCurrentItem(2, false);
                break;
            default:
                break;
        }
    }

    private void clearTabSelection() {
        followedTab.setSelected(false);
        followTogetherTab.setSelected(false);
        followingTab.setSelected(false);
    }

    @Override
    public void showDot(int index) {
        // Indices other than 0, 1 and 2 are ignored.
        switch (index) {
            case 0:
                followedDot.setVisibility(View.VISIBLE);
                break;
            case 1:
                followTogetherDot.setVisibility(View.VISIBLE);
                break;
            case 2:
                followingDot.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void hideDot(int index) {
        switch (index) {
            case 0:
                followedDot.setVisibility(View.GONE);
                break;
            case 1:
                followTogetherDot.setVisibility(View.GONE);
                break;
            case 2:
                followingDot.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onEventMainThread(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        // Only NETWORK_UNAVAILABLE shows the banner; every other status hides it.
        if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE) {
            noNetworkLayout.setVisibility(View.VISIBLE);
        } else {
            noNetworkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * viewpager 适配器
     */
    private class FollowPagerAdapter extends FragmentPagerAdapter {

        public FollowPagerAdapter(FragmentManager fm) {
            super(fm);
            // The cache is a field of the activity, so it is created once and a new adapter reuses
            // the fragments already stored.
            if (fragmentCache == null) {
                fragmentCache = new SparseArray<>(tabTitleIds.length);
            }

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(tabTitleIds[position]);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Creates the fragment for a position only once and serves the cached one after that,
            // so the list type passed to newInstance equals the page position.
            if (fragmentCache.indexOfKey(position) > -1) {
                fragment = fragmentCache.get(position);
            } else {
                fragment = UserFollowListFragment.newInstance(position);
                fragmentCache.append(position, fragment);
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass can return a fragment the FragmentManager already holds, such as one
            // restored from saved state, instead of the one from getItem. Storing it keeps the
            // cache pointing at the live page.
            Object item = super.instantiateItem(container, position);
            if (item instanceof Fragment) {
                fragmentCache.put(position, (Fragment) item);
            }
            return item;
        }

        @Override
        public int getCount() {
            return tabTitleIds.length;
        }
    }
}
