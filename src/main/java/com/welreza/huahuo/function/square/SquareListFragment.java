/*
 * Shows one square page: a refreshable, paged list of moments for a single category, which must be
 * set through setCategory before the view is created. onViewCreated builds the MomentProvider, the
 * holder factory and the refresh and load-more callbacks, may add a banner header, and then starts
 * the first refresh. A refresh asks for the first page with an empty cursor and replaces the list;
 * load-more sends the stored nextPage cursor and appends. For category id -1, a refresh also
 * rebuilds a topics header and an upload header, and the fragment listens to MomentPublisher so
 * that it can show uploads in progress and refresh when they end.
 */
package com.welreza.huahuo.function.square;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.BaseFragment;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.function.ad.Ads;
import com.welreza.huahuo.function.ad.AdsListRequest;
import com.welreza.huahuo.function.publish.upload.MomentPublisher;
import com.welreza.huahuo.function.square.adapter.MomentProvider;
import com.welreza.huahuo.function.square.bean.Moment;
import com.welreza.huahuo.function.square.bean.MomentsPage;
import com.welreza.huahuo.function.square.bean.Square;
import com.welreza.huahuo.function.square.bean.TopicInfo;
import com.welreza.huahuo.function.square.holder.MomentHolder;
import com.welreza.huahuo.function.square.request.MomentsPageRequest;
import com.welreza.huahuo.function.square.view.MomentListView;
import com.welreza.huahuo.function.square.view.SquareHeaderView;
import com.welreza.huahuo.function.square.view.TopicHeaderView;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;
import com.renrerel.devkit.httplibrary.annotations.Fail;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.schedule.Task;

import java.util.List;

/**
 * 广场Item
 */

public class SquareListFragment extends BaseFragment implements MomentPublisher.PublishListener {
    /**
     * This is set by SquareFragment.bindSquare; while it is null, onViewCreated builds nothing.
     */
    private Square.Category category;
    private HuaHuoRecyclerView<Moment> recyclerView;
    private MomentProvider momentAdapter;
    private AudioPlayListener audioListener;
    private TopicHeaderView topicsView;
    private MomentListView uploadHeader;
    private SquareHeaderView bannerView;
    /**
     * This is the cursor from the latest page response; a refresh ignores it and sends an empty
     * cursor.
     */
    private String nextPage = "";

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstance) {
        return layoutInflater.inflate(R.layout.fragment_list_square, viewGroup, false);
    }

    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            recyclerView.onDestroy();
        }
    }

    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        if (category == null) {
            return;
        }

        recyclerView = view.findViewById(R.id.recycler);
        MomentProvider provider = new MomentProvider(getContext(), 1);
        momentAdapter = provider;
        // Passing the shared audio listener to the provider lets playback in this list update
        // SquareFragment's panel.
        provider.setFeedCallback(audioListener);
        recyclerView.bindProvider(provider);
        recyclerView.setTotalEmptyView(this.getLayoutInflater().inflate(R.layout.layout_square_placeholder, null));
        // Only moment rows (id ll_moment) get 10dp of space at the bottom and on both sides;
        // headers and other rows get none.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (view.getId() == R.id.ll_moment) {
                    outRect.bottom = DensityUtils.dp2px(10.0F);
                    outRect.left = DensityUtils.dp2px(10.0F);
                    outRect.right = DensityUtils.dp2px(10.0F);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Moment rows get a MomentHolder that uses the provider in three roles; every other view
        // gets a plain HuaHuoHolder.
        recyclerView.setCreator(itemView -> createHolder(provider, itemView));
        recyclerView.setOnRefresh(refreshStatus -> loadRefresh(provider, refreshStatus));
        recyclerView.setRequestMore(moreStatus -> loadMore(provider, moreStatus));
        addBanner(getContext());
        // The first refresh is posted so it runs after the current message, once the setup above
        // is finished.
        recyclerView.post(() -> {
            refreshList();
        });
    }

    private static DevViewHolder createHolder(MomentProvider provider, View view) {
        if (view.getId() == R.id.ll_moment) {
            return new MomentHolder(view, provider, provider, provider);
        } else {
            return new HuaHuoHolder(view);
        }
    }

    private void loadRefresh(MomentProvider provider, OnRefreshStatus refreshStatus) {
        // A refresh always sends an empty cursor. Its result clears the provider before anything
        // is added, so old rows never mix with the new first page.
        Task.create(this).with(new MomentsPageRequest(category.getCategoryId(), 0, "", new ResultListener<MomentsPage>() {
            @Override
            public void result(MomentsPage momentsPage) {
                handleRefreshPage(momentsPage);
            }

            public void handleRefreshPage(MomentsPage momentsPage) {
                provider.clearMoments();
                if (momentsPage.getTopicsPage() != null) {
                    addTopics(momentsPage.getTopicsPage().getList());
                }
                if (momentsPage.getMomentsPage() != null) {
                    nextPage = momentsPage.getMomentsPage().getNextPage();
                    List<Moment> moments = momentsPage.getMomentsPage().getList();
                    // A response whose moment list is null or empty counts as empty, and the
                    // topics title is hidden; a non-empty one completes the refresh and shows the
                    // title.
                    if (moments != null && moments.size() > 0) {
                        provider.addMoments(moments);
                        refreshStatus.onComplete(moments);
                        if (topicsView != null) {//显示 最新话题
                            topicsView.setTitleVisible(true);
                        }
                    } else {
                        refreshStatus.onEmpty();
                        if (topicsView != null) {//隐藏掉 最新话题
                            topicsView.setTitleVisible(false);
                        }
                    }
                    // When the first page is also the last, the list is told at once that there is
                    // nothing more to load.
                    if (momentsPage.getMomentsPage().isLastPage()) {
                        refreshStatus.onBottom();
                    }
                } else {
                    refreshStatus.onEmpty();
                    if (topicsView != null) {//隐藏掉 最新话题
                        topicsView.setTitleVisible(false);
                    }
                }
            }

            @Override
            public void fail(ResultCode resultCode) {
                // If rows are already on screen, they are kept, a toast shows the code and the
                // refresh ends normally; otherwise the list shows its error state.
                if (recyclerView.getCount() > 0) {
                    ToastUtils.show(resultCode.toString());
                    refreshStatus.onComplete();
                } else {
                    refreshStatus.onError();
                }
            }
        })).execute();
    }

    private void loadMore(MomentProvider provider, OnLoadMoreStatus moreStatus) {
        // This sends the cursor saved by the previous response, and each result replaces it with
        // the next one.
        Task.create(this).with(new MomentsPageRequest(category.getCategoryId(), 0, nextPage, new ResultListener<MomentsPage>() {
            @Override
            public void result(MomentsPage momentsPage) {
                handleLoadMorePage(momentsPage);
            }

            public void handleLoadMorePage(MomentsPage momentsPage) {
                if (momentsPage.getMomentsPage() != null) {
                    nextPage = momentsPage.getMomentsPage().getNextPage();
                    List<Moment> moments = momentsPage.getMomentsPage().getList();
                    provider.addMoments(moments);
                    moreStatus.onLoadMoreComplete(moments);
                    if (topicsView != null) {//显示 最新话题
                        topicsView.setTitleVisible(true);
                    }
                    if (momentsPage.getMomentsPage().isLastPage()) {
                        moreStatus.onEnd();
                    }
                } else {
                    // A response with no moments page is reported as a failed load-more.
                    moreStatus.onFail();
                }
            }

            @Override
            public void fail(ResultCode resultCode) {
                ToastUtils.show(resultCode.toString());
                moreStatus.onFail();
            }
        })).execute();
    }

    private void refreshList() {
        recyclerView.callRefresh();
    }


    public void onPause() {
        super.onPause();
        // Players are released when the page pauses, and onResume calls onViewAttach on the
        // provider again.
        if (momentAdapter != null) {
            momentAdapter.releasePlayers();
        }
        if (recyclerView != null) {
            recyclerView.onPause();
        }
    }


    public void onResume() {
        super.onResume();
        if (momentAdapter != null) {
            momentAdapter.onViewAttach();
        }
        if (recyclerView != null) {
            recyclerView.onResume();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        momentAdapter = null;
        // The fragment stops listening to upload progress; addTopics is the only place that adds
        // it.
        MomentPublisher.getInstance().removeListener(this);
    }

    public void setCategory(Square.Category category) {
        this.category = category;
    }

    public void setAudioListener(AudioPlayListener audioListener) {
        this.audioListener = audioListener;
    }

    //增加Banner
    private void addBanner(Context context) {
        // There is no banner without a category or when the category hides it. Any earlier banner
        // header is removed before a new one is added at header slot 0.
        if (category == null) {
            return;
        }
        if (category.isHideBanner()) {
            return;
        }
        recyclerView.removeHeader(bannerView);
        bannerView = new SquareHeaderView(context);
        recyclerView.addHeader(bannerView, 0);

        // The returned ads fill the banner; a failure only shows a toast, and the empty banner
        // stays in place.
        Task.create(this).after(new AdsListRequest(new ResultListener<Ads>() {
            @Override
            public void result(Ads ads) {
                bannerView.setData(ads);
            }

            @Override
            public void fail(ResultCode resultCode) {
                ToastUtils.show(resultCode.toString());
            }
        }, 4)).execute();
    }

    //增加头部话题视图
    private void addTopics(List<TopicInfo> topics) {
        // Only category id -1 gets these headers. On each refresh the old topics and upload
        // headers are removed, and a new topics header goes in slot 1 only when the list is
        // non-empty. The upload header always goes back in slot 2.
        if (category.getCategoryId() != -1) {
            return;
        }
        if (topicsView != null) {
            recyclerView.removeHeader(topicsView);
        }
        if (uploadHeader != null) {
            recyclerView.removeHeader(uploadHeader);
        }

        if (topics != null && topics.size() > 0) {
            topicsView = new TopicHeaderView(getContext());
            topicsView.setData(topics);
            recyclerView.addHeader(topicsView, 1);
        }
        uploadHeader = new MomentListView(getContext(), recyclerView);
        recyclerView.addHeader(uploadHeader, 2);
        MomentPublisher.getInstance().addListener(this);
    }


    @Fail
    public void onFail(ResultCode resultCode) {
        ToastUtils.show(resultCode.toString());
    }

    @Override
    //progress: 0-100
    public void onProgress(Moment events, int progress) {
        // Progress only matters once the upload header exists, which is only on category -1 after
        // a refresh.
        if (uploadHeader == null) {
            return;
        }

        // The first report for a moment adds it to the upload header. A later report of 100 or
        // more removes it and refreshes, so the published moment comes in from the server. For
        // example, 30 adds it and 100 removes it. The progress is stored on the moment in every
        // case.
        if (uploadHeader.containsMoment(events)) {
            Logger.log("SquareListFragment", "progress = " + progress);
            if (progress >= 100) {
                uploadHeader.removeMoment(events);
                recyclerView.callRefresh();
            }
        } else {
            uploadHeader.addMoment(events);
        }
        events.setUploadProgress(progress);
    }

    @Override
    public void onFail(Moment events) {
        // A failed upload is marked with progress -1, removed from the header, and the list is
        // refreshed.
        if (uploadHeader != null) {
            events.setUploadProgress(-1);
            uploadHeader.removeMoment(events);
            recyclerView.callRefresh();
        }
    }
}
