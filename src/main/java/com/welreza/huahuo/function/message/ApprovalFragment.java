/*
 * Shows a paged list of liked-moment notifications in a HuaHuoRecyclerView. After the view is
 * created, it binds an item provider and a holder creator, wires pull-to-refresh and load-more
 * callbacks, and posts a first refresh through callRefresh. Both callbacks send a
 * LikedMomentsRequest through Task. Refresh always asks for page "0", while load-more asks for the
 * nextPage token kept from the previous reply, so the two paths share that field. Each reply is
 * handed back to its status object, refresh also toggles the no-data text, and paging ends when
 * the reply marks the last page.
 */
package com.welreza.huahuo.function.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.BaseFragment;
import com.welreza.huahuo.function.message.bean.ApprovalItemBean;
import com.welreza.huahuo.function.message.bean.ApprovalPageBean;
import com.welreza.huahuo.function.message.bean.ApprovalPageInfoBean;
import com.welreza.huahuo.function.message.holder.MomentApprovalHolder;
import com.welreza.huahuo.function.message.provider.ApprovalItemProvider;
import com.welreza.huahuo.function.message.request.LikedMomentsRequest;
import com.welreza.huahuo.function.square.bean.Moment;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.schedule.Task;

import java.util.List;

public class ApprovalFragment extends BaseFragment {
    private HuaHuoRecyclerView<Moment> recyclerView;
    private TextView noDataView;
    /**
     * Paging token from the latest reply that had a page; empty until the first page arrives.
     */
    private String nextPage = "";

    /**
     * The arguments bundle is empty; no state passes through it.
     */
    public static ApprovalFragment newInstance() {
        Bundle args = new Bundle();
        ApprovalFragment fragment = new ApprovalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_approval, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (HuaHuoRecyclerView) view.findViewById(R.id.recycleView);
        noDataView = (TextView) view.findViewById(R.id.no_data);

        ApprovalItemProvider approvalItemProvider = new ApprovalItemProvider(getContext());
        recyclerView.bindProvider(approvalItemProvider);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setCreator(parent -> {
            return createHolder(parent);
        });
        setupListeners();
    }

    private static DevViewHolder createHolder(View parent) {
        // Rows whose root view has the llApproval id get a MomentApprovalHolder; any other row
        // gets the generic HuaHuoHolder.
        if (parent.getId() == R.id.llApproval) {
            return new MomentApprovalHolder(parent);
        }
        return new HuaHuoHolder(parent);
    }

    private void setupListeners() {
        recyclerView.setOnRefresh(status -> {
            loadRefreshData(status);
        });
        recyclerView.setRequestMore(status -> {
            loadMoreData(status);
        });
        // Posted so the first load runs on a later main-thread turn, after the listeners above are
        // set.
        recyclerView.post(() -> {
            refreshData();
        });
    }

    private void loadRefreshData(OnRefreshStatus onRefreshStatus) {
        LikedMomentsRequest request = new LikedMomentsRequest(new ResultListener<ApprovalPageBean>() {
            @Override
            public void result(ApprovalPageBean approvalPageBean) {
                handleResult(approvalPageBean);
            }

            public void handleResult(ApprovalPageBean bean) {
                // Expects a non-null reply; only the page inside it is checked for null.
                ApprovalPageInfoBean approvalPageInfoBean = bean.getLikedPage();
                if (approvalPageInfoBean != null) {
                    // Storing the token here lets the next load-more continue after this first
                    // page.
                    nextPage = approvalPageInfoBean.getNextPage();
                    List<ApprovalItemBean> approvalItemBeanList = approvalPageInfoBean.getList();
                    if (approvalItemBeanList != null && approvalItemBeanList.size() > 0) {
                        onRefreshStatus.onComplete(approvalItemBeanList);
                        noDataView.setVisibility(View.GONE);
                    } else {
                        // A null or empty list completes the refresh with no items and shows the
                        // no-data text.
                        onRefreshStatus.onComplete();
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    // The last-page flag is checked apart from the list, so a final page with
                    // items both fills the list and ends paging.
                    if (approvalPageInfoBean.isLastPage()) {
                        recyclerView.onEnd();
                    }
                } else {
                    // A reply without a page is handled like an empty one.
                    onRefreshStatus.onComplete();
                    noDataView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void fail(ResultCode resultCode) {
                // A failed refresh shows the error text and completes with no items, but leaves
                // noDataView and nextPage as they were.
                ToastUtils.show(resultCode.toString());
                onRefreshStatus.onComplete();
            }
        }, "0");
        Task.create(this).after(request).execute();
    }

    private void loadMoreData(OnLoadMoreStatus onLoadMoreStatus) {
        LikedMomentsRequest request = new LikedMomentsRequest(new ResultListener<ApprovalPageBean>() {
            @Override
            public void result(ApprovalPageBean approvalPageBean) {
                handleResult(approvalPageBean);
            }

            public void handleResult(ApprovalPageBean bean) {
                ApprovalPageInfoBean approvalPageInfoBean = bean.getLikedPage();
                if (approvalPageInfoBean != null) {
                    // Each page moves the token forward, so repeated load-more calls walk the
                    // pages in order.
                    nextPage = approvalPageInfoBean.getNextPage();
                    List<ApprovalItemBean> approvalItemBeanList = approvalPageInfoBean.getList();
                    if (approvalItemBeanList != null && approvalItemBeanList.size() > 0) {
                        onLoadMoreStatus.onLoadMoreComplete(approvalItemBeanList);
                    } else {
                        // An empty page ends load-more instead of failing it.
                        onLoadMoreStatus.onEnd();
                    }
                    if (approvalPageInfoBean.isLastPage()) {
                        recyclerView.onEnd();
                    }
                } else {
                    // Unlike refresh, a reply without a page counts as a failure here.
                    onLoadMoreStatus.onFail();
                }
            }

            @Override
            public void fail(ResultCode resultCode) {
                ToastUtils.show(resultCode.toString());
                onLoadMoreStatus.onFail();
            }
        }, nextPage);
        Task.create(this).after(request).execute();
    }

    private void refreshData() {
        recyclerView.callRefresh();
    }
}
