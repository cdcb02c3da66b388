/*
 * Drives a ViewPager of gift categories. Each page is a four-column grid RecyclerView whose
 * adapter comes from createAdapter, and each tab is a text view titled with the category name.
 * Page adapters are remembered by position so that a page is rebound when it is selected, which
 * makes the selection shared between page adapters show correctly. As a tab view provider, it
 * draws the selected tab larger and in the accent color. setClickListener must be called before
 * pages are instantiated, because the listener is handed to each adapter only when that adapter is
 * created.
 */
package com.welreza.huahuo.function.gift.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.component.PagerSlidingTabStrip;
import com.welreza.huahuo.function.gift.GiftItemListener;
import com.welreza.huahuo.function.gift.bean.GiftList;

import java.util.List;

public class GiftsTabAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, PagerSlidingTabStrip.TabViewProvider {
    private List<GiftList> giftLists;
    /**
     * Keyed by page position and replaced each time that page is instantiated again; destroyItem
     * leaves the entries in place.
     */
    private SparseArray<RecyclerView.Adapter> adapters = new SparseArray<>();
    protected Context context;
    protected GiftItemListener clickListener;

    public GiftsTabAdapter(Context context, List<GiftList> giftLists) {
        this.context = context;
        this.giftLists = giftLists;
    }

    @Override
    public int getCount() {
        return giftLists.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView rv = createGiftList(giftLists.get(position).getGiftIds(), container);
        container.addView(rv);

        // Stored so that onPageSelected can rebind this page later.
        adapters.put(position, rv.getAdapter());

        return rv;
    }

    private RecyclerView createGiftList(List<String> giftIds, ViewGroup container) {
        RecyclerView rv = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.viewpager_gift_list, container, false);
        rv.setAdapter(createAdapter(giftIds));
        rv.setLayoutManager(new GridLayoutManager(context, 4));
        return rv;
    }

    /**
     * Subclasses override this to supply a different item adapter. It reads the current
     * clickListener, so setting a listener afterwards does not reach adapters that already exist.
     */
    protected RecyclerView.Adapter createAdapter(List<String> giftIds) {
        return new GiftAdapter(context, giftIds, clickListener);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed; its adapter stays in the adapters map.
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return giftLists.get(position).getGiftCateName();
    }

    @Override
    public View createTabView(final int position) {
        // Inflated without a parent, so the layout params of the XML root are not applied at
        // inflation.
        FrameLayout root = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.tab_item_gifts, null);

        TextView textView = (TextView) root.findViewById(R.id.tvTitle);
        // 12sp matches the unselected style that updateTabStyles restores.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setText(getPageTitle(position));

        return root;
    }

    @Override
    public void updateTabStyles(View root, View titleView) {
        // titleView gets the highlighted style (14sp, accent color), and root goes back to the
        // 12sp grey that createTabView uses. Both are cast to FrameLayout, so they must come from
        // createTabView. A null one is skipped.
        if (titleView != null) {
            TextView textView = (TextView) ((FrameLayout) titleView).findViewById(R.id.tvTitle);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            //noinspection deprecation
            textView.setTextColor(context.getResources().getColor(R.color.gift_board_accent_color));
        }

        if (root != null) {
            TextView textView = (TextView) ((FrameLayout) root).findViewById(R.id.tvTitle);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setTextColor(Color.parseColor("#c8c8c8"));
        }
    }

    @Override
    public LinearLayout.LayoutParams createTabLayoutParams() {
        // Each tab is as wide as its content and fills the strip's height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return params;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Rebinding the page being shown makes its cells reflect the current shared selection,
        // which a tap on another page may have changed.
        RecyclerView.Adapter adapter = adapters.get(position);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // The page objects are the RecyclerViews themselves, so an identity comparison is enough.
        return view == obj;
    }

    public void setClickListener(GiftItemListener clickListener) {
        this.clickListener = clickListener;
    }
}
