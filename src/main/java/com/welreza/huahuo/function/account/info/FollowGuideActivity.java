/*
 * Shows recommended accounts in a two-column grid, all pre-selected, and lets the user follow the
 * selected ones before entering MainActivity. The grid's refresh callback loads recommendations
 * with RecommendOwnerRequest and marks each one checked. The item provider flips an item's checked
 * flag on card or checkbox taps. The follow button collects the uids of checked items and sends
 * FollowOwnerRequest, or goes straight to MainActivity when none are checked; this page closes
 * before MainActivity starts.
 */
package com.welreza.huahuo.function.account.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.MainActivity;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.account.OwnerRecomendWrapper;
import com.welreza.huahuo.function.account.OwnerRecommend;
import com.welreza.huahuo.function.account.FollowOwnerRequest;
import com.welreza.huahuo.function.account.RecommendOwnerRequest;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.view.IconButton;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 补全信息引导关注界面
 */
public class FollowGuideActivity extends SystemBarTintActivity {

    /**
     * Adds no NEW_TASK flag, so the context passed in must be an Activity.
     */
    public static void start(Context activity) {
        activity.startActivity(new Intent(activity, FollowGuideActivity.class));
    }

    private HuaHuoRecyclerView<OwnerRecommend> recyclerView;
    private IconButton followButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_guide);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.bindProvider(new OwnerRecommendProvider());
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Adds 4 dp on every side of each card, giving 8 dp between neighbouring cards and 4 dp at
        // the grid edges.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = DensityUtils.dp(4.0F);
                outRect.right = DensityUtils.dp(4.0F);
                outRect.bottom = DensityUtils.dp(4.0F);
                outRect.top = DensityUtils.dp(4.0F);
            }
        });
        recyclerView.setOnRefresh(this::loadRecommends);
        // Load-more always ends at once, so the list is a single page.
        recyclerView.setRequestMore(FollowGuideActivity::finishLoadMore);
        followButton = findViewById(R.id.btnFollow);
        // Starts the first load without the refresh animation; the refresh callback is registered
        // above.
        recyclerView.callRefreshWithoutAnimation();
        followButton.setOnClickListener(this::onFollowClicked);
    }

    private void loadRecommends(OnRefreshStatus status) {
        Task.create(this)
                .with(new RecommendOwnerRequest(new ResultListener<OwnerRecomendWrapper>() {
                    @Override
                    public void result(OwnerRecomendWrapper data) {
                        onRecommendsLoaded(data);
                    }

                    public void onRecommendsLoaded(OwnerRecomendWrapper data) {
                        // Every loaded recommendation starts checked, so pressing follow without
                        // changes follows all of them; a null list is passed on to onComplete
                        // unchanged.
                        if (data.getOwnerRecommendList() != null) {
                            for (int i = 0; i < data.getOwnerRecommendList().size(); i++) {
                                data.getOwnerRecommendList().get(i).setChecked(true);
                            }
                        }
                        status.onComplete(data.getOwnerRecommendList());
                        // onRefreshEnd is called on both success and failure, so the refresh state
                        // always ends.
                        status.onRefreshEnd();
                    }

                    @Override
                    public void fail(ResultCode error) {
                        ToastUtils.show(error.toString());
                        status.onRefreshEnd();
                    }
                }))
                .execute();
    }

    private static void finishLoadMore(OnLoadMoreStatus status) {
        status.onEnd();
    }

    private void onFollowClicked(View v) {
        // Reads the checked flags straight from the adapter's items, which the provider updates on
        // every toggle.
        List<String> uids = new ArrayList<>();
        for (int i = 0; i < recyclerView.getItemList().size(); i++) {
            OwnerRecommend ownerRecomend = recyclerView.getItemList().get(i);
            if (ownerRecomend.isChecked()) {
                uids.add(ownerRecomend.getUid());
            }
        }
        // Example: three items with one unchecked sends two uids; with none checked, no request is
        // made and the user goes straight to MainActivity.
        if (uids.size() > 0) {
            Task.create(this).with(new FollowOwnerRequest(uids, new ResultListener<Void>() {
                @Override
                public void result(Void data) {
                    onFollowSuccess(data);
                }

                public void onFollowSuccess(Void data) {
                    // The page closes only after the follow request succeeds; on failure the user
                    // stays on it and can try again.
                    closePage();
                    MainActivity.start(FollowGuideActivity.this);
                }

                @Override
                public void fail(ResultCode error) {
                    ToastUtils.show(error.toString());
                }
            })).execute();
        } else {
            closePage();
            MainActivity.start(FollowGuideActivity.this);
        }
    }

    /**
     * Binds every item, since isInstance always returns true, to the view_follow_guide layout,
     * which also serves as its view type.
     */
    private static class OwnerRecommendProvider extends ItemProvider {

        @Override
        public void convert(Context context, DevViewHolder holder, ItemBean itemBean, int position) throws Exception {
            bindItem(context, (HuaHuoHolder) holder, (OwnerRecommend) itemBean, position);

        }

        public void bindItem(Context context, HuaHuoHolder holder, OwnerRecommend item, int position) throws Exception {
            holder.setImageUrl(R.id.iv_avatar, item.getAvatarSrc());
            holder.setText(R.id.tv_name, item.getNickName());
            // The listener is attached before setChecked, so a change callback fired by setChecked
            // writes into this item rather than into the item a recycled view showed before.
            holder.setOnCheckedChangeListener(R.id.cb_toggle, (buttonView, isChecked) -> setRecommendChecked(item, buttonView, isChecked));
            holder.setChecked(R.id.cb_toggle, item.isChecked());
        }

        private static void setRecommendChecked(OwnerRecommend recommend, CompoundButton button, boolean isChecked) {
            recommend.setChecked(isChecked);
        }

        @Override
        public void onClick(Context context, DevViewHolder holder, ItemBean itemBean, int code) {
            onItemClicked(context, (HuaHuoHolder) holder, (OwnerRecommend) itemBean, code);
        }

        public void onItemClicked(Context context, HuaHuoHolder holder, OwnerRecommend itemBean, int position) {
            super.onClick(context, holder, itemBean, position);
            // Tapping the card flips the item's flag and then the checkbox, keeping the two in
            // step.
            itemBean.setChecked(!itemBean.isChecked());
            holder.setChecked(R.id.cb_toggle, itemBean.isChecked());
        }

        @Override
        public boolean isInstance(Object data, int viewType) {
            return true;
        }

        @Override
        public int layout() {
            return R.layout.view_follow_guide;
        }

        @Override
        public int viewType() {
            return R.layout.view_follow_guide;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports unhandled without calling the base handler, so back presses get
        // none of the base key-down handling here; other keys go to the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
