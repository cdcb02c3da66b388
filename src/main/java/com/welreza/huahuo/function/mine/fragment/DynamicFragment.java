/*
 * Shows a user's moments in a paged list, refreshing from page "0" and then loading further pages
 * with the nextPage token each response returns. onCreateView inflates and wires the list once and
 * caches rootView; later calls reuse that view and only trigger a refresh. The from argument, read
 * in onAttach, picks the MomentProvider type, whether the empty footer is attached, the side that
 * gets item spacing, and which empty view shows. The header view and scroll listener must be set
 * before the first onCreateView, because initView is the only place that attaches them.
 */
package com.welreza.huahuo.function.mine.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.BaseFragment;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.square.adapter.MomentProvider;
import com.welreza.huahuo.function.square.bean.Moment;
import com.welreza.huahuo.function.square.bean.MomentsPage;
import com.welreza.huahuo.function.square.holder.MomentHolder;
import com.welreza.huahuo.function.square.request.MomentsPageRequest;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.welreza.huahuo.view.OffsetLinearLayoutManager;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.schedule.Task;

import java.util.List;

/**
 * 个人空间动态Fragment
 */
public class DynamicFragment extends BaseFragment {
    private static final String TAG = "DynamicFragment";
    /**
     * Paging token from the latest response. Refresh always asks for "0" and then overwrites it,
     * while loadMore sends whatever is stored, so load-more needs a successful refresh first.
     */
    private String nextPage = "";
    /**
     * Rewritten by initUserId on every onCreateView; both requests read it when they are built.
     */
    private String userId;

    //来源界面，决定动态类型以及空数据时的展示方式
    private int from;

    /**
     * Kept across view destruction so onCreateView can hand back the same tree and skip initView.
     */
    private View rootView;
    private HuaHuoRecyclerView<Moment> recyclerView;

    /**
     * Shown only when from is 1 and a refresh finds nothing; other sources use footerView instead.
     */
    private View emptyView;
    private View footerView;
    /**
     * Set through setHeaderView and attached only in initView, so it has to be set before the
     * first onCreateView.
     */
    private View headerView;
    private RecyclerView.OnScrollListener scrollListener;

    private OffsetLinearLayoutManager layoutManager;

    /**
     * onAttach and initUserId call getArguments() without a null check, so the fragment needs the
     * arguments set here.
     */
    public static DynamicFragment newInstance(String uid, int from) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putInt("from", from);
        DynamicFragment speechFragment = new DynamicFragment();
        speechFragment.setArguments(bundle);
        return speechFragment;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read here so that from is ready before initView and the item decoration use it.
        from = getArguments().getInt("from");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // created is captured before inflating because rootView is no longer null afterwards, and
        // the later branch needs the original state.
        boolean created = rootView == null;
        if (created) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_user_space_dynamic, container, false);
        }
        // Runs on every pass, before initView or the posted refresh, so requests use the current
        // arguments' uid.
        initUserId();
        if (created) {
            initView();
        } else {
            // The view is being reused: the list and its callbacks already exist, so only a
            // refresh is queued, deferred by post until the view is attached.
            recyclerView.post(() -> refreshList());
        }
        return rootView;
    }

    private void initView() {
        recyclerView = rootView.findViewById(R.id.recycler);
        emptyView = rootView.findViewById(R.id.ll_empty);
        // Inflated without a parent; it joins the list only through addFooterView below, when from
        // is 2.
        footerView = LayoutInflater.from(context).inflate(R.layout.emptyview_dynamic, null);
        recyclerView.setEmpty(null);

        //根据来源选择动态类型
        MomentProvider provider = new MomentProvider(getContext(), from == 1 ? 2 : 0);
        // The provider above maps from 1 to type 2 and any other from value to 0.
        recyclerView.bindProvider(provider);
        layoutManager = new OffsetLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        if (headerView != null) {
            recyclerView.addHeader(headerView);
        }
        if (from == 2) {
            recyclerView.addFooterView(footerView);
        }

        if (scrollListener != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }

        //动态条目的左右间距及条目之间的间距
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only moment rows get spacing; header, footer and other views keep zero offsets.
                // Example: with from 2 a moment row gets 11dp left and right and 10dp below, and
                // with any other from it gets 10dp above.
                if (view.getId() == R.id.ll_moment) {
                    outRect.left = DensityUtils.dp2px(11.0F);
                    outRect.right = DensityUtils.dp2px(11.0F);
                    if (from == 2) {
                        outRect.bottom = DensityUtils.dp2px(10.0F);
                    } else {
                        outRect.top = DensityUtils.dp2px(10.0F);
                    }
                }
            }
        });

        // All three callbacks capture the same provider, so holders, refresh and load-more read
        // and write one moment list.
        recyclerView.setCreator(view -> createHolder(provider, view));
        recyclerView.setOnRefresh(status -> loadRefresh(provider, status));
        recyclerView.setRequestMore(status -> loadMore(provider, status));

        // Posted so the first refresh starts after the view is attached.
        recyclerView.post(() -> refreshList());
    }

    /**
     * A moment row gets a MomentHolder with the provider passed three times; any other view id,
     * such as the header or footer, gets a plain HuaHuoHolder.
     */
    private static DevViewHolder createHolder(MomentProvider provider, View view) {
        if (view.getId() == R.id.ll_moment) {
            return new MomentHolder(view, provider, provider, provider);
        }
        return new HuaHuoHolder(view);
    }

    /**
     * Reloads from page "0". The provider is cleared only once a response arrives, so a failed
     * refresh keeps the old items; a null page still completes the status and leaves the provider
     * empty.
     */
    private void loadRefresh(MomentProvider provider, OnRefreshStatus status) {
        Task.create(this).with(new MomentsPageRequest(userId, "0", new ResultListener<MomentsPage>() {
            @Override
            public void result(MomentsPage momentsPage) {
                provider.clearMoments();
                if (momentsPage.getMomentsPage() != null) {
                    nextPage = momentsPage.getMomentsPage().getNextPage();
                    List<Moment> list = momentsPage.getMomentsPage().getList();
                    // A null list and an empty list both count as empty and go to onEmpty.
                    if (list != null && list.size() > 0) {
                        footerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        provider.addMoments(list);
                        status.onComplete(list);
                        // Scrolls back to position 0 about 300 ms later, after the adapter has
                        // received the new items.
                        recyclerView.postDelayed(() -> {
                            scrollToTop();
                        }, 300);
                    } else {
                        status.onEmpty();
                        // from 1 uses the emptyView in the layout; any other value uses the footer
                        // view.
                        if (from != 1) {
                            footerView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }

                    // Checked for both non-empty and empty pages, so an empty last page also marks
                    // the list as ended.
                    if (momentsPage.getMomentsPage().isLastPage())
                        recyclerView.onEnd();
                } else
                    status.onComplete();
            }

            private void scrollToTop() {
                layoutManager.scrollToPosition(0);
            }

            @Override
            public void fail(ResultCode resultCode) {
                // With items on screen, a failure only shows a toast and completes, keeping those
                // items; with none, the list shows its error state.
                if (recyclerView.getCount() > 0) {
                    ToastUtils.show(resultCode.toString());
                    status.onComplete();
                } else {
                    status.onError();
                }
            }
        })).execute();
    }

    /**
     * Requests the page named by nextPage and appends its items without clearing the provider.
     * nextPage is updated before the items are added, so the next call asks for the following
     * page.
     */
    private void loadMore(MomentProvider provider, OnLoadMoreStatus status) {
        Task.create(this).with(new MomentsPageRequest(userId, nextPage, new ResultListener<MomentsPage>() {
            @Override
            public void result(MomentsPage momentsPage) {
                if (momentsPage.getMomentsPage() != null) {
                    nextPage = momentsPage.getMomentsPage().getNextPage();
                    List<Moment> list = momentsPage.getMomentsPage().getList();
                    provider.addMoments(list);
                    status.onLoadMoreComplete(list);
                    if (momentsPage.getMomentsPage().isLastPage())
                        status.onEnd();
                } else
                    status.onFail();
            }

            @Override
            public void fail(ResultCode resultCode) {
                // Both a network failure and a null page end in onFail, but only the network case
                // shows a toast.
                ToastUtils.show(resultCode.toString());
                status.onFail();
            }
        })).execute();
    }

    private void refreshList() {
        recyclerView.callRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // recyclerView is null if no view was ever created, hence the check.
        if (recyclerView != null)
            recyclerView.onDestroy();
    }

    //默认取当前登录用户的uid，参数中带有uid时使用参数中的uid
    private void initUserId() {
        userId = AccountManager.getInstance().getAccountInfo().getUid();
        // TextUtils.isEmpty treats null and "" the same, so either one keeps the account uid.
        if (!TextUtils.isEmpty(getArguments().getString("uid")))
            userId = getArguments().getString("uid");
    }

    /**
     * 设置HeaderView
     */
    public void setHeaderView(View view) {
        // Read only by initView; a call after the first onCreateView leaves the list unchanged.
        headerView = view;
    }

    /**
     * 返回缓存的根布局
     */
    @Override
    public View getView() {
        // Returns null until the first onCreateView, then the cached root even after the framework
        // destroys the view.
        return rootView;
    }

    /**
     * Like the header, this is attached only in initView, so set it before the view is first
     * created.
     */
    public void setScrollListener(RecyclerView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
