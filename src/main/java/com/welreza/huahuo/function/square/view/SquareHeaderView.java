/*
 * A feed header that shows banner ads in a horizontally scrolling RecyclerView. setData builds a
 * fresh BannerAdapter over the list from the Ads object. Tapping a banner opens a web page or a
 * topic, depending on the ad's action code. Recycled rows have their image cleared, and onDestroy
 * detaches the adapter.
 */
package com.welreza.huahuo.function.square.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.ad.Ad;
import com.welreza.huahuo.function.ad.Ads;
import com.welreza.huahuo.function.square.TopicActivity;
import com.welreza.huahuo.function.webview.WebviewActivity;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrerel.devkit.recyclerview.DevkitRecyclerView;

import java.util.List;

public class SquareHeaderView extends FrameLayout implements DevkitRecyclerView.OnViewDispose {

    private RecyclerView recyclerView;
    private List<Ad> ads;
    private BannerAdapter adapter;
    private LinearLayoutManager layoutManager;

    @SuppressLint("ClickableViewAccessibility")
    public SquareHeaderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_square_header, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_header);
        // Horizontal and not reversed, so banners run left to right in list order.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Adds a 10dp gap to the right of each item whose adapter position is below the adapter's item
        // count.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                if (params.getViewAdapterPosition() < parent.getAdapter().getItemCount()) {
                    outRect.right = DensityUtils.dp2px(10.0F);
                }
            }
        });
    }

    /**
     * Every call replaces any earlier adapter with a new one over the list that getList returns;
     * banners must not be null.
     */
    public void setData(Ads banners) {
        ads = banners.getList();
        adapter = new BannerAdapter(R.layout.layout_square_banner, ads);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        recyclerView.setAdapter(null);
    }

    /**
     * onViewRecycled is redirected to recycleBanner, which runs the base recycling and then clears
     * the banner image.
     */
    private class BannerAdapter extends BaseQuickAdapter<Ad, HuaHuoHolder> {

        public BannerAdapter(int layoutResId, List<Ad> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(HuaHuoHolder helper, Ad item) {
            bindBanner(helper, item);
        }

        @Override
        public void onViewRecycled(HuaHuoHolder holder) {
            recycleBanner(holder);
        }

        /**
         * The click listener captures this ad, so a rebound row always acts on the ad it currently
         * shows.
         */
        protected void bindBanner(HuaHuoHolder holder, final Ad ad) {
            holder.setImageUrl(R.id.iv_banner, ad.getImgSrc());
            holder.itemView.setOnClickListener(v -> onBannerClick(ad, v));
        }

        /**
         * Action 0 passes actionContent to WebviewActivity, and action 1 passes it to
         * TopicActivity as the topic. Any other action value makes the tap do nothing.
         */
        private void onBannerClick(Ad ad, View view) {
            switch (ad.getAction()) {
                case 0:
                    WebviewActivity.launchWithoutFlags(mContext, ad.getActionContent(), false);
                    break;
                case 1:
                    TopicActivity.start(mContext, ad.getActionContent());
                    break;
            }
        }

        /**
         * The base recycling runs first. Then a null bitmap is set on iv_banner, so a reused row
         * does not show the previous banner before its new image is bound.
         */
        public void recycleBanner(HuaHuoHolder holder) {
            super.onViewRecycled(holder);
            holder.setBitmap(R.id.iv_banner, (Bitmap) null);
        }

    }
}
