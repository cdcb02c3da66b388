/*
 * Shows the ranking lists as swipeable tabs, each page a WebviewFragment loading that list's H5
 * source. onCreate fetches the lists with RankListRequest, and only when the result arrives is the
 * adapter built and attached to the ViewPager and the tab strip. The adapter records each fragment
 * it creates in webFragments by position. The activity reads that list to pass key presses and
 * activity results to the page being shown.
 */
package com.welreza.huahuo.recommand;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.component.PagerSlidingTabStrip;
import com.welreza.huahuo.function.webview.WebviewFragment;
import com.welreza.huahuo.recommand.bean.RankList;
import com.welreza.huahuo.recommand.bean.RankListWrapper;
import com.welreza.huahuo.recommand.request.RankListRequest;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜列表界面
 */
public class RankListActivity extends SystemBarTintActivity {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    private TabPagerAdapter adapter;
    /**
     * Set from the request result; stays null until then, or if the response has no list.
     */
    private List<RankList> rankLists;
    /**
     * Fragments are stored in getItem at their pager position, so index i holds page i's
     * fragment. Pages not yet created hold null.
     */
    private List<WebviewFragment> webFragments = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, RankListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_list);
        initViews();
    }

    private void initViews() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pstsTitle);
        viewPager = (ViewPager) findViewById(R.id.vpRankList);

        // Keeps up to two pages on each side of the current one with their fragments and views
        // alive while switching nearby tabs.
        viewPager.setOffscreenPageLimit(2);

        loadRankList();
    }

    private void loadRankList() {
        Task.create(this).with(new RankListRequest(new ResultListener() {
            @Override
            public void result(Object o) {
                handleRankList((RankListWrapper) o);
            };

            // Failure is ignored: no message, no retry, and the pager is left without an adapter.
            @Override
            public void fail(ResultCode code) {
            }
        })).execute();
    }

    private void handleRankList(RankListWrapper wrapper) {
        rankLists = wrapper.getList();
        // A null list leaves the screen without tabs; an empty one gives an adapter with zero
        // pages.
        if (rankLists != null) {
            adapter = new TabPagerAdapter(getSupportFragmentManager(), rankLists);
            viewPager.setAdapter(adapter);
            // The strip is attached only once the pager has its adapter.
            tabStrip.setViewPager(viewPager);
            tabStrip.setCanSetTabBG(false);
        }
    }

    /* 将按键事件交给当前页的网页Fragment处理 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A page that was never created has no entry, and get() would throw.
        if(viewPager.getCurrentItem() < webFragments.size()){
            // Null when this page's slot was only padded in getItem.
            WebviewFragment frag = webFragments.get(viewPager.getCurrentItem());
            if (frag != null && frag.handleBackKey(keyCode, event)) {
                // Returning true stops the key here, so super.onKeyDown does not see it.
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(viewPager.getCurrentItem() < webFragments.size()){
            // Only the visible page's fragment receives the result; other pages never see it.
            WebviewFragment frag = webFragments.get(viewPager.getCurrentItem());
            if(frag != null){
                frag.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Besides the pages, supplies the strip with custom tab views, their selected and unselected
     * styles, and their layout params.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TabViewProvider {

        // 排行榜列表
        private List<RankList> ranks;

        public TabPagerAdapter(FragmentManager fm, List<RankList> ranks) {
            super(fm);
            this.ranks = ranks;
        }

        @Override
        public Fragment getItem(int position) {
            // Called by the pager when it needs a fragment for this position; the new fragment is
            // also recorded so the activity can reach it.
            WebviewFragment frag = WebviewFragment.newInstance(ranks.get(position).getH5Src(), true);
            // Pads with nulls so set() can address the position: with 3 entries and position 4,
            // two nulls are added and index 4 is then replaced.
            while (webFragments.size() <= position) {
                webFragments.add(null);
            }
            webFragments.set(position, frag);
            return frag;
        }

        @Override
        public int getCount() {
            return ranks.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = ranks.get(position).getName();
            // A missing name shows as an empty tab title.
            return title == null ? "" : title;
        }

        @Override
        public View createTabView(int position) {
            // Inflated with no parent, so the layout root's own XML layout params are not applied.
            FrameLayout layout = (FrameLayout) LayoutInflater.from(RankListActivity.this).inflate(R.layout.item_making_friends_tab, null);
            TextView tv = (TextView) layout.findViewById(R.id.tv_tab_title);
            tv.setText(getPageTitle(position));

            return layout;
        }

        /**
         * The selected tab's text becomes 20sp bold in tab_selected, and the previous tab's text
         * 15sp regular in tab_unselected; either view may be null and is then skipped.
         */
        @Override
        public void updateTabStyles(View previousTabView, View newTabView) {
            // 更新当前选中的
            if (newTabView != null) {
                // The cast assumes the view came from createTabView, whose root is a FrameLayout.
                FrameLayout selectedTitle = (FrameLayout) newTabView;
                TextView tv = (TextView) selectedTitle.findViewById(R.id.tv_tab_title);
                tv.setTextColor(getResources().getColor(R.color.tab_selected));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                tv.setTypeface(Typeface.DEFAULT_BOLD);
            }

            // 更新非当前选中的
            if (previousTabView != null) {
                FrameLayout unselectedTitle = (FrameLayout) previousTabView;
                TextView tv = (TextView) unselectedTitle.findViewById(R.id.tv_tab_title);
                tv.setTextColor(getResources().getColor(R.color.tab_unselected));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tv.setTypeface(Typeface.DEFAULT);
            }
        }

        @Override
        public LinearLayout.LayoutParams createTabLayoutParams() {
            // Each tab is as wide as its content and fills the strip's height.
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
