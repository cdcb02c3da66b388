/*
 * Shows a paged list of detail entries under a header whose hint text comes from each response.
 * The list's refresh callback runs loadFirstPage, which clears the cursor and records nextPage and
 * lastPage. The load-more callback runs loadNextPage, which sends the stored cursor and replaces
 * it with the one the response returns. Both loaders share these two fields, so a refresh always
 * restarts paging from an empty cursor. Tapping an entry opens DailyDetailActivity for that
 * entry's date.
 */
package com.welreza.huahuo.function.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.mine.adapter.LiveDetailProvider;
import com.welreza.huahuo.function.mine.bean.LiveDetail;
import com.welreza.huahuo.function.mine.bean.LiveDetailWrapper;
import com.welreza.huahuo.function.mine.bean.LiveRewardDayTask;
import com.welreza.huahuo.function.mine.request.LiveDetailRequest;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.schedule.Task;

import java.util.List;

/**
 * 直播明细界面
 */
public class LiveDetailActivity extends SystemBarTintActivity {

    private HuaHuoRecyclerView<LiveRewardDayTask> recyclerView;
    private TextView noDataView;
    private TextView updateHintView;

    /**
     * Paging cursor sent with each request: empty asks for the first page, and each response
     * overwrites it with the cursor for the page after it.
     */
    private String nextPage = "";
    /**
     * Set only from first-page responses; once true, loadNextPage ends the list without sending a
     * request.
     */
    private boolean lastPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_detail);
        initViews();
    }

    private void initViews()
    {
        setupRecyclerView();
        // Must follow setupRecyclerView because it uses recyclerView, and must run before any
        // response arrives because both loaders write to updateHintView, which is only assigned
        // here.
        addHeaderView();
        // Posting queues the refresh on the view's message queue, so it runs after onCreate has
        // wired the provider, callbacks and header.
        recyclerView.post(()-> refreshData());
    }

    private void refreshData()
    {
        recyclerView.callRefresh();
    }

    private void setupRecyclerView()
    {
        recyclerView = (HuaHuoRecyclerView) findViewById(R.id.recyclerView);
        noDataView = (TextView) findViewById(R.id.tvNoData);
        LiveDetailProvider provider = new LiveDetailProvider(this, 0);
        provider.setListener((date, position) -> openDailyDetail(date, position));
        recyclerView.bindProvider(provider);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnRefresh(status -> loadFirstPage(status));
        recyclerView.setRequestMore(status -> loadNextPage(status));
    }

    private void openDailyDetail(String date, int position)
    {
        Intent intent = new Intent(this, DailyDetailActivity.class);
        // The date the provider reports for the tapped entry is passed under the key "date".
        intent.putExtra("date", date);
        startActivity(intent);
    }

    /**
     * 加载第一页数据
     * @param status
     */
    private void loadFirstPage(OnRefreshStatus status) {
        // Cleared before the request is built, because the request receives the cursor's value at
        // construction; without this, a refresh after scrolling would ask for a later page.
        nextPage = "";
        Task.create(this)
                .after(new LiveDetailRequest(new ResultListener() {
                    @Override
                    public void result(Object obj) {
                        handleWrapper((LiveDetailWrapper) obj);
                    }

                    public void handleWrapper(LiveDetailWrapper wrapper)
                    {
                        List<LiveDetail> list = wrapper.getDetailsPage().getList();
                        nextPage = wrapper.getDetailsPage().getNextPage();
                        lastPage = wrapper.getDetailsPage().isLastPage();
                        updateHintView.setText("" + wrapper.getRefreshTips());
                        // Only the first page decides the empty-data view: a first page of 0
                        // entries shows it, 3 entries hide it.
                        if (list.isEmpty()){
                            noDataView.setVisibility(View.VISIBLE);
                        }else{
                            noDataView.setVisibility(View.GONE);
                        }
                        status.onComplete(list);
                    }

                    @Override
                    public void fail(ResultCode resultCode) {
                        // A failed first load shows the empty-data view but, unlike a failed next
                        // page, no toast.
                        status.onError();
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }, nextPage,0, null))
                .execute();
    }


    /**
     * 加载下一页数据
     * @param status
     */
    private void loadNextPage(OnLoadMoreStatus status)
    {
        // lastPage comes from the last first-page load; pages fetched below don't update it but
        // end the list through status.onEnd.
        if (lastPage){
            status.onEnd();
            return;
        }

        Task.create(this)
                .after(new LiveDetailRequest(new ResultListener() {
                    @Override
                    public void result(Object obj) {
                        handleWrapper((LiveDetailWrapper) obj);
                    }

                    public void handleWrapper(LiveDetailWrapper wrapper)
                    {
                        List<LiveDetail> list = wrapper.getDetailsPage().getList();
                        nextPage = wrapper.getDetailsPage().getNextPage();
                        updateHintView.setText("" + wrapper.getRefreshTips());
                        // An empty page adds nothing, yet still reaches the last-page check, so
                        // status.onEnd can still fire.
                        if (!list.isEmpty()){
                            status.onLoadMoreComplete(list);
                        }

                        if (wrapper.getDetailsPage().isLastPage()){
                            status.onEnd();
                        }
                    }

                    @Override
                    public void fail(ResultCode resultCode) {

                        status.onFail();
                        ToastUtils.show(resultCode.getMsg());
                    }
                }, nextPage,0, null))
                .execute();
    }

    /**
     * 添加HeaderView
     */
    private void addHeaderView()
    {
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_live_detail, null);
        recyclerView.addHeader(headerView);
        updateHintView = (TextView) headerView.findViewById(R.id.tvUpdateHint);
    }
}
