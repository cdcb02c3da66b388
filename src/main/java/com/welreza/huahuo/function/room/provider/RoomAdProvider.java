/*
 * Binds type 1 room list entries into an auto-scrolling ad banner with a page indicator. A tapped
 * ad opens either a web page or a topic screen. bindAdBanner configures the looping pager and
 * gives it an adapter that builds one rounded image per ad, then attaches the indicator to the
 * pager.
 */
package com.welreza.huahuo.function.room.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.component.CirclePageIndicator;
import com.welreza.huahuo.component.CustomBasePagerAdapter;
import com.welreza.huahuo.component.LoopViewPager;
import com.welreza.huahuo.function.room.bean.RoomAd;
import com.welreza.huahuo.function.room.bean.RoomListItem;
import com.welreza.huahuo.function.square.TopicActivity;
import com.welreza.huahuo.function.webview.WebviewActivity;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.welreza.huahuo.view.RoundedImageView;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;

import java.util.List;

public class RoomAdProvider extends ItemProvider {
    @Override
    public int layout() {
        return R.layout.item_room_ad;
    }

    @Override
    public int viewType() {
        return R.layout.item_room_ad;
    }

    @Override
    public boolean isInstance(Object data, int i) {
        // Exact-class match on RoomListItem that accepts only type 1 entries.
        if(!data.getClass().equals(RoomListItem.class)) return false;
        RoomListItem tmp = (RoomListItem) data;
        return tmp.getType() == 1;
    }

    @Override
    public void convert(Context context, DevViewHolder holder, ItemBean bean, int position) throws Exception {
        bindAdBanner(context,(HuaHuoHolder)holder,(RoomListItem)bean,position);
    }

    public void bindAdBanner(Context context, HuaHuoHolder holder, RoomListItem bean, int position) throws Exception{
        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) holder.getView(R.id.indicator);
        LoopViewPager loopViewPager = (LoopViewPager) holder.getView(R.id.looper_ad);
        // Each bind sets up auto-looping with a 3000 ms interval and installs a new adapter over
        // this entry's ads.
        loopViewPager.setBoundaryCaching(true);
        loopViewPager.setInterval(3000);
        loopViewPager.startLoop();
        loopViewPager.setSlideBorderMode(2);
        // 适配器 条数判断
        List<RoomAd> ads = bean.getAds();
        loopViewPager.setAdapter(new CustomBasePagerAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup viewGroup) {
                RoundedImageView adsImageView = new RoundedImageView(context);
                adsImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // A new image view is created for each page. The image and click handler are set
                // only when this check passes; otherwise the view is returned without an image.
                if (ads.size() > 0 && position <= ads.size()) {
                    RoomAd ad = ads.get(position);
                    AsyncImageLoader.getInstance().displayImageWithDefaults(ad.getImgSrc(),adsImageView);
                    adsImageView.setOnClickListener(view -> handleAdAction(ad, context, view));
                }
                return adsImageView;
            }

            private void handleAdAction(RoomAd ad, Context context, View view) {
                int actionType = ad.getAction();
                // Action 0 treats the action content as a link for the web view, and action 1
                // treats it as the topic to open. Any other action ignores the tap.
                switch (actionType) {
                    case 0://链接
                        WebviewActivity.launchWithoutFlags(context, ad.getActionContent(),false);
                        break;
                    case 1://topic
                        TopicActivity.start(context, ad.getActionContent());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public int getCount() {
                // The page count is the size of the ad list captured from the bound entry.
                return ads.size();
            }
        });
        // The indicator is attached after the adapter is set, so it is bound to a pager that
        // already holds this entry's pages.
        circlePageIndicator.setViewPager(loopViewPager);
    }
}
