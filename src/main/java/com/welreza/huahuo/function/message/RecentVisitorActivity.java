/*
 * Shows recent visitors in a paged list fed by RecentVisitorsRequest, keeping a nextPage token and
 * a lastPage flag between calls. Opening the screen first saves null into MessageBadgeStore's
 * recent-visitor slot. A posted callRefresh then starts refreshData. Load-more reuses the saved
 * token and stops at once when the last refresh reported the last page. Tapping a visitor opens
 * UserSpaceActivity with that item's getVisitedUid().
 */
package com.welreza.huahuo.function.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.chatroom.bean.PlayCharm;
import com.welreza.huahuo.function.message.bean.RecentVisitor;
import com.welreza.huahuo.function.message.bean.RecentVisitorsPage;
import com.welreza.huahuo.function.message.provider.RecentVisitorProvider;
import com.welreza.huahuo.function.message.request.RecentVisitorsRequest;
import com.welreza.huahuo.function.mine.UserSpaceActivity;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.welreza.huahuo.function.chatroom.message.MessageBadgeStore;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.schedule.Task;

import java.util.List;

/**
 * 最近访客
 */

public class RecentVisitorActivity extends SystemBarTintActivity {

    private HuaHuoRecyclerView<PlayCharm> recyclerView;
    private TextView noDataView;

    /**
     * An empty token asks for the first page; each response then replaces it.
     */
    private String nextPage = "";
    /**
     * Set only by refreshData; loadMoreData ends the list through its status instead of updating
     * this flag.
     */
    private boolean lastPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_visitor);
        // Runs before the list loads, so the badge slot is reset even if the request fails.
        MessageBadgeStore.getInstance().saveRecentVisitor(null);
        initialize();
    }

    private void initialize() {
        bindViews();

        // Posted so that the refresh starts after the list view is laid out.
        recyclerView.post(() -> refreshList());
    }

    private void refreshList() {
        recyclerView.callRefresh();
    }

    private void bindViews() {

        recyclerView = (HuaHuoRecyclerView) findViewById(R.id.recyclerView);
        noDataView = (TextView) findViewById(R.id.tvNoData);

        RecentVisitorProvider provider = new RecentVisitorProvider(this);
        // The cast tells the lambda which listener interface to implement, with a RecentVisitor
        // item.
        provider.setItemClickListener((ItemProvider.OnItemClickListener<RecentVisitor>) (view, recentVisitor, position) -> onVisitorClick(view, recentVisitor, position));
        recyclerView.bindProvider(provider);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Refresh and load-more both go through RecentVisitorsRequest and differ only in the token
        // sent.
        recyclerView.setOnRefresh(status -> refreshData(status));
        recyclerView.setRequestMore(status -> loadMoreData(status));
    }

    private void onVisitorClick(View v, RecentVisitor recentVisitor, int position) {
        UserSpaceActivity.start(this, recentVisitor.getVisitedUid());
    }

    private void refreshData(OnRefreshStatus onRefreshStatus) {
        // Clearing the token makes every refresh restart from the first page.
        nextPage = "";
        Task.create(this).after(new RecentVisitorsRequest(new ResultListener() {

            @Override
            public void result(Object o) {
                handleResult((RecentVisitorsPage) o);
            }


            public void handleResult(RecentVisitorsPage pageInfo) {

                List<RecentVisitor> visitorList = pageInfo.getList();

                nextPage = pageInfo.getNextPage();
                lastPage = pageInfo.isLastPage();

                // The no-data text follows the first page: shown for an empty list, hidden
                // otherwise, and the list is completed in both cases.
                if (visitorList.isEmpty()) {
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                }
                onRefreshStatus.onComplete(visitorList);
            }

            @Override
            public void fail(ResultCode code) {
                // A failed refresh reports an error to the list and also shows the no-data text.
                onRefreshStatus.onError();
                ToastUtils.show(code.getMsg());
                noDataView.setVisibility(View.VISIBLE);
            }

        }, nextPage)).execute();

    }

    private void loadMoreData(OnLoadMoreStatus onLoadMoreStatus) {
        // If the refresh already got the last page, no request is sent and the list is just ended.
        if (lastPage) {
            onLoadMoreStatus.onEnd();
            return;
        }

        Task.create(this).after(new RecentVisitorsRequest(new ResultListener() {

            @Override
            public void result(Object o) {
                handleResult((RecentVisitorsPage) o);
            }

            public void handleResult(RecentVisitorsPage pageInfo) {

                List<RecentVisitor> visitorList = pageInfo.getList();

                nextPage = pageInfo.getNextPage();

                // An empty page adds nothing, but the last-page check below still runs.
                if (!visitorList.isEmpty()) {
                    onLoadMoreStatus.onLoadMoreComplete(visitorList);
                }

                if (pageInfo.isLastPage()) {
                    // Ends loading when the server flags this page as the last one.
                    onLoadMoreStatus.onEnd();
                }
            }

            @Override
            public void fail(ResultCode code) {
                // A failed load-more keeps the token, so the next attempt asks for the same page
                // again.
                onLoadMoreStatus.onFail();
                ToastUtils.show(code.getMsg());
            }

        }, nextPage)).execute();
    }

}
