/*
 * Shows an auto-scrolling ad banner with a page indicator above a list of college categories.
 * onCreate binds the views and installs the category provider. It then starts two independent
 * requests. loadAds passes its result to showAds, which builds the banner adapter from the
 * returned list. loadCollegeTypes adds the categories to the list or shows the empty view. Tapping
 * a banner opens the ad's action content in WebviewActivity. A failed ad request is silent, while
 * a failed category request shows a toast.
 */
package com.welreza.huahuo.function.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.component.CirclePageIndicator;
import com.welreza.huahuo.component.CustomBasePagerAdapter;
import com.welreza.huahuo.component.LoopViewPager;
import com.welreza.huahuo.function.ad.Ad;
import com.welreza.huahuo.function.ad.Ads;
import com.welreza.huahuo.function.ad.AdsListRequest;
import com.welreza.huahuo.function.mine.adapter.OwnerCollegeTypeProvider;
import com.welreza.huahuo.function.mine.bean.OwnerCollegeType;
import com.welreza.huahuo.function.mine.bean.OwnerCollegeTypePage;
import com.welreza.huahuo.function.mine.request.OwnerCollegeListRequest;
import com.welreza.huahuo.function.webview.WebviewActivity;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.util.List;

/**
 * 房主学院
 */
public class OwnerCollegeActivity extends SystemBarTintActivity {

    private LoopViewPager adPager;

    private CirclePageIndicator indicator;
    private HuaHuoRecyclerView collegeList;
    private TextView emptyView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_college);
        initViews();
        loadAds();
        loadCollegeTypes();
    }

    private void initViews() {
        adPager = findViewById(R.id.looper_ad);
        indicator = findViewById(R.id.indicator);
        collegeList = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.tvNoData);
        // Pull-down refresh is off because the categories are loaded once, from onCreate.
        collegeList.bindProvider(new OwnerCollegeTypeProvider(this));
        collegeList.enablePullDownReFresh(false);
    }


    /**
     * Turns on boundary caching and a 3000 ms auto-scroll interval, then sets an adapter whose
     * pages are ImageViews built on demand from ads.getList(). The indicator is attached to the
     * pager after the adapter is set.
     */
    public void showAds(Ads ads) {
        adPager.setBoundaryCaching(true);
        adPager.setInterval(3000L);
        adPager.startAutoScroll();

        adPager.setAdapter(new CustomBasePagerAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is ignored, so every call builds a new 52dp square view that loads
                // its image through AsyncImageLoader.
                ImageView image = new ImageView(OwnerCollegeActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // position indexes ads.getList() directly, which is why getCount returns that
                // list's size.
                String url = ads.getList().get(position).getImgSrc();
                image.setLayoutParams(new ViewGroup.LayoutParams(
                        DensityUtils.dp2px(52.0F), DensityUtils.dp2px(52.0F)));
                AsyncImageLoader.getInstance().displayImageWithDefaults(url, image);

                // Captured per page, so a tap opens the ad belonging to the page that was tapped.
                Ad ad = ads.getList().get(position);
                image.setOnClickListener(v -> openAd(OwnerCollegeActivity.this, ad, v));

                return image;
            }

            private void openAd(Context context, Ad ad, View v) {
                // The ad's action content is passed to WebviewActivity as the page to open.
                WebviewActivity.launchWithoutFlags(context, ad.getActionContent(), true);
            }

            @Override
            public int getCount() {
                return ads.getList().size();
            }
        });
        indicator.setViewPager(adPager);
    }

    private void loadAds() {
        Task.create(this)
                .after(new AdsListRequest(new ResultListener<Ads>() {
                    @Override
                    public void result(Ads ads) {
                        handleAds(ads);
                    }

                    private void handleAds(Ads ads) {
                        showAds(ads);
                    }

                    @Override
                    public void fail(ResultCode rc) {

                    }
                }, 20)).execute();

    }


    private void loadCollegeTypes() {
        Task.create(this)
                .with(new OwnerCollegeListRequest(new ResultListener<OwnerCollegeTypePage>() {
                    @Override
                    public void result(OwnerCollegeTypePage ownerCollegeTypePage) {
                        handlePage(ownerCollegeTypePage);

                    }

                    private void handlePage(OwnerCollegeTypePage ownerCollegeTypePage) {

                        // A null page changes neither the list nor the empty view.
                        if (ownerCollegeTypePage != null) {
                            List<OwnerCollegeType> list = ownerCollegeTypePage.getList();
                            if (list != null && !list.isEmpty()) {
                                emptyView.setVisibility(View.GONE);
                                collegeList.addData(list);
                                // The request takes no page argument, so onEnd is called right
                                // after the single addData.
                                collegeList.onEnd();
                            }else{
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }

                    }

                    @Override
                    public void fail(ResultCode rc) {
                        // On failure the server message is toasted and the empty view keeps its
                        // layout state.
                        ToastUtils.show(rc.getMsg());
                    }
                }))
                .execute();

    }


}
