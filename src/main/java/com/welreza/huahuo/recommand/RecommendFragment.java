/*
 * Shows a paged list of recommended users beneath a title bar and a row of entry shortcuts, and
 * collapses or expands that header as the list scrolls. The scroll listener shifts the shortcut
 * row's and the list's top margins and the title bar's minimum height. It keeps them within limits
 * that onViewCreated first offsets by the status bar height. Pages come from
 * RecommendUserPageRequest: a refresh passes an empty string and load-more passes the stored
 * nextPage, which both update from responses. The starting margins are saved from a posted
 * runnable and restored, together with a new refresh, in onVisibleAgain.
 */
package com.welreza.huahuo.recommand;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.BaseFragment;
import com.welreza.huahuo.activity.position.IntPair;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.function.pick.PickActivity;
import com.welreza.huahuo.recommand.bean.RecommendUser;
import com.welreza.huahuo.recommand.bean.RecommendUserPageWrapper;
import com.welreza.huahuo.recommand.provider.RecommendUserProvider;
import com.welreza.huahuo.recommand.request.RecommendUserPageRequest;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.ImageUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.schedule.Task;

import java.util.List;

/**
 * 推荐用户列表页
 */
public class RecommendFragment extends BaseFragment {
    private RelativeLayout titleBar;
    private FrameLayout voiceContainer;
    private FrameLayout videoContainer;
    private FrameLayout manyPeopleContainer;
    private LinearLayout jumperLayout;
    private HuaHuoRecyclerView<ItemBean> recycler;
    private ImageView rankIcon;

    private TextView titleView;
    private int jumperDefaultTopMargin;
    private int recyclerDefaultTopMargin;
    /**
     * Cursor for the next page, taken from the last response that had items; read only by
     * load-more.
     */
    private String nextPage = "";

    /**
     * Full title bar height including the status bar; set in onViewCreated.
     */
    private int titleDefaultHeight = 0;
    /**
     * Collapsed title height; this and the three limits below are in pixels and have the status
     * bar height folded in by onViewCreated.
     */
    private int titleMinHeight = DensityUtils.dp2px(64);

    private int jumperTopLimit = DensityUtils.dp2px(54);
    private int recyclerTopLimit = DensityUtils.dp2px(150);
    private int recyclerMinTopMargin = DensityUtils.dp2px(10);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommend, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = (RelativeLayout) view.findViewById(R.id.rl_title);
        voiceContainer = (FrameLayout) view.findViewById(R.id.fl_voice);
        videoContainer = (FrameLayout) view.findViewById(R.id.fl_video);
        manyPeopleContainer = (FrameLayout) view.findViewById(R.id.flManyPeople);
        jumperLayout = (LinearLayout) view.findViewById(R.id.ll_jumper);
        recycler = (HuaHuoRecyclerView<ItemBean>) view.findViewById(R.id.recycler);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        rankIcon = (ImageView) view.findViewById(R.id.ivRank);

        int statusH = ImageUtils.getStatusBarHeight(getActivity());
        // Offsets the header limits by the status bar height: with a 24 px bar and dp2px(54)
        // giving 54, jumperTopLimit becomes 78, and the row's current top margin also grows by 24.
        recyclerTopLimit += statusH;
        FrameLayout.LayoutParams jumperLayoutParams = (FrameLayout.LayoutParams) jumperLayout.getLayoutParams();
        jumperTopLimit += statusH;
        jumperLayoutParams.topMargin += statusH;
        jumperLayout.setLayoutParams(jumperLayoutParams);

        // The XML minimum height becomes the expanded height, grown by the status bar.
        titleDefaultHeight = titleBar.getMinimumHeight() +  statusH;
        titleMinHeight += statusH;
        // titleMinHeight already includes the status bar here, so with 1 px per dp and a 24 px bar
        // the list's floor is 10 + 64 + 24 = 98, below the collapsed title.
        recyclerMinTopMargin += titleMinHeight;
        titleBar.setMinimumHeight(titleDefaultHeight);
        RelativeLayout.LayoutParams titleViewLayoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        titleViewLayoutParams.topMargin += statusH;
        titleView.setLayoutParams(titleViewLayoutParams);

        // Video and many-people post a sticky IntPair event that differs only in the second value
        // (0 or 1); those two handlers are static as they use no fragment state.
        voiceContainer.setOnClickListener(this::onVoiceClick);
        videoContainer.setOnClickListener(RecommendFragment::onVideoClick);
        manyPeopleContainer.setOnClickListener(RecommendFragment::onManyPeopleClick);
        rankIcon.setOnClickListener(this::onRankClick);


        recycler.bindProvider(new RecommendUserProvider());
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Previous dy, used to spot a change of scroll direction.
            private int lastDy;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // dy < 0 表示手指向下滑动, 此时头部区域随之展开
                int newDy = -dy;
                // 滚动方向与上次相反时只记录, 不调整布局
                if (Math.abs(lastDy + dy) < Math.abs(dy) || Math.abs(lastDy+dy) < Math.abs(lastDy)) {
                    // The test holds only when dy and lastDy are both nonzero with opposite signs:
                    // lastDy 10 then dy -6 gives |4| < 6, so this event only records the new
                    // direction and the next one of the same sign moves the header.
                    lastDy = dy;
                    return;
                }

                // Content scrolling up (dy > 0) lowers the row's margin, pushing it up until it is
                // fully hidden at minus its height; scrolling down raises it no further than
                // jumperTopLimit.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) jumperLayout.getLayoutParams();
                layoutParams.topMargin = Math.min(layoutParams.topMargin + newDy, jumperTopLimit);
                layoutParams.topMargin = Math.max(-jumperLayout.getMeasuredHeight(), layoutParams.topMargin);
                // Fades the row with its position: a limit of 78 and a margin of 78 moved by dy 39
                // gives margin 39 and alpha 0.5.
                float alpha = (float) layoutParams.topMargin / jumperTopLimit;

                layoutParams = (FrameLayout.LayoutParams) recycler.getLayoutParams();
                // The list follows the same delta, clamped between recyclerMinTopMargin and
                // recyclerTopLimit.
                layoutParams.topMargin = Math.max(Math.min(layoutParams.topMargin + newDy, recyclerTopLimit), recyclerMinTopMargin);


                // The title shrinks or grows by the same delta, between titleMinHeight and
                // titleDefaultHeight.
                int newTitleHeight = titleBar.getMinimumHeight() + newDy;
                newTitleHeight = Math.min(titleDefaultHeight, newTitleHeight);
                newTitleHeight = Math.max(titleMinHeight, newTitleHeight);

                titleBar.setMinimumHeight(newTitleHeight);
                jumperLayout.setAlpha(alpha);
                lastDy = dy;
            }
        });

        // Posted before the first refresh below, and both go through recycler.post, so the
        // defaults are read first.
        scheduleSaveDefaultMargins();

        recycler.setOnRefresh(this::refreshRecommend);
        recycler.setRequestMore(this::loadMoreRecommend);
        recycler.post(() -> {
            refreshRecycler();
        });
    }

    private void onVoiceClick(View v) {
        PickActivity.start(getActivity());
    }

    private static void onVideoClick(View v) {
        MyApplication.postStickyEvent(new IntPair(1, 0));
    }

    private static void onManyPeopleClick(View v){
        MyApplication.postStickyEvent(new IntPair(1, 1));
    }
    
    private void onRankClick(View v) {
        RankListActivity.start(getActivity());
    }

    /**
     * Passes an empty string as the page argument rather than nextPage.
     */
    private void refreshRecommend(OnRefreshStatus refreshStatus) {
        Task.create(getContext()).with(new RecommendUserPageRequest(new ResultListener() {
            @Override
            public void result(Object o) {
                handlePage((RecommendUserPageWrapper) o);
            }

            public void handlePage(RecommendUserPageWrapper resp) {
                if (resp.getUserRecommend() != null) {
                    List<RecommendUser> modules = resp.getUserRecommend().getList();
                    // An empty list neither completes nor updates nextPage; the last-page flag is
                    // still checked separately.
                    if (modules != null && modules.size() > 0) {
                        nextPage = resp.getUserRecommend().getNextPage();
                        refreshStatus.onComplete(modules);
                    }
                    if (resp.getUserRecommend().isLastPage()) {
                        refreshStatus.onBottom();
                    }
                } else {
                    // A response without a userRecommend block counts as an error, as does a
                    // failed request.
                    refreshStatus.onError();
                }
            }

            @Override
            public void fail(ResultCode code) {
                ToastUtils.show(code.getMsg());
                refreshStatus.onError();
            }
        }, "")).execute();
    }

    private void loadMoreRecommend(OnLoadMoreStatus loadMoreStatus) {
        // Mirrors refreshRecommend but sends the stored nextPage and reports through the load-more
        // status.
        Task.create(getContext()).with(new RecommendUserPageRequest(new ResultListener() {
            @Override
            public void result(Object o) {
                handlePage((RecommendUserPageWrapper) o);
            }

            public void handlePage(RecommendUserPageWrapper resp) {
                if (resp.getUserRecommend() != null) {
                    List<RecommendUser> modules = resp.getUserRecommend().getList();
                    if (modules != null && modules.size() > 0) {
                        nextPage = resp.getUserRecommend().getNextPage();
                        loadMoreStatus.onLoadMoreComplete(modules);
                    }
                    if (resp.getUserRecommend().isLastPage()) {
                        loadMoreStatus.onEnd();
                    }
                } else {
                    loadMoreStatus.onFail();
                }
            }

            @Override
            public void fail(ResultCode code) {
                ToastUtils.show(code.getMsg());
                loadMoreStatus.onFail();
            }
        }, nextPage)).execute();
    }


    private void refreshRecycler() {
        recycler.callRefresh();
    }

    // 延后记录jumperLayout, recycler的默认topMargin
    private void scheduleSaveDefaultMargins() {
        recycler.post(() ->{
            saveDefaultMargins();
        });
    }

    private void saveDefaultMargins() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) jumperLayout.getLayoutParams();
        // Only a still-zero field is filled, so a value already recorded is never overwritten.
        if (jumperDefaultTopMargin == 0) {
            jumperDefaultTopMargin = layoutParams.topMargin;
        }

        layoutParams = (FrameLayout.LayoutParams) recycler.getLayoutParams();
        if (recyclerDefaultTopMargin == 0) {
            recyclerDefaultTopMargin = layoutParams.topMargin;
        }
    }


    @Override
    public void onVisibleAgain() {
        super.onVisibleAgain();
        // recycler is null until onViewCreated has run, and then nothing is reset.
        if (recycler != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) jumperLayout.getLayoutParams();
            // Resets the header to its saved expanded layout before calling refresh on the list.
            layoutParams.topMargin = jumperDefaultTopMargin;
            layoutParams = (FrameLayout.LayoutParams) recycler.getLayoutParams();
            layoutParams.topMargin = recyclerDefaultTopMargin;
            titleBar.setMinimumHeight(titleDefaultHeight);

            recycler.callRefresh();
        }
    }

}
