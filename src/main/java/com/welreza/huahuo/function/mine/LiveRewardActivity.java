/*
 * Shows a paged list of reward tasks. The refresh callback loads the first page from an empty
 * cursor and toggles an empty-data view. The load-more callback fetches each following page with
 * the cursor stored from the previous response. nextPage and lastPage are shared by the two
 * loaders, and the first refresh is posted only after setupRecyclerView has registered both
 * callbacks.
 */
package com.welreza.huahuo.function.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.mine.adapter.LiveRewardProvider;
import com.welreza.huahuo.function.mine.bean.LiveRewardDayTask;
import com.welreza.huahuo.function.mine.bean.LiveRewardPastTaskWrapper;
import com.welreza.huahuo.function.mine.request.LiveRewardPastTaskRequest;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.schedule.Task;

import java.util.List;

/**
 * 日常赏金任务界面
 */
public class LiveRewardActivity  extends SystemBarTintActivity{

    private HuaHuoRecyclerView<LiveRewardDayTask> recyclerView;
    private TextView noDataView;

    /**
     * Cursor for the next request: "" asks for the first page, and each successful response
     * replaces it with the value it returns.
     */
    private String nextPage = "";
    /**
     * Updated only when a first page arrives; loadNextPage checks it before sending anything.
     */
    private boolean lastPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_reward);
        initViews();
    }

    private void initViews()
    {
        setupRecyclerView();
        // Deferred with post so the refresh runs after onCreate returns, with the refresh and
        // load-more callbacks already registered.
        recyclerView.post(()-> refreshData());
    }

    private void refreshData()
    {
        recyclerView.callRefresh();
    }

    private void setupRecyclerView() {
        recyclerView = (HuaHuoRecyclerView) findViewById(R.id.recyclerView);
        noDataView = (TextView) findViewById(R.id.tvNoData);
        LiveRewardProvider provider = new LiveRewardProvider(this);
        recyclerView.bindProvider(provider);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnRefresh(status -> loadFirstPage(status));
        recyclerView.setRequestMore(status -> loadNextPage(status));
    }

    /**
     * 加载第一页数据
     * @param status
     */
    private void loadFirstPage(OnRefreshStatus status) {
        // Reset before the request is created, since the request takes the cursor value passed at
        // construction; without this, a pull-to-refresh would continue from the old position.
        nextPage = "";
        Task.create(this)
                .after(new LiveRewardPastTaskRequest(new ResultListener() {
                    @Override
                    public void result(Object obj) {
                        handleWrapper((LiveRewardPastTaskWrapper) obj);
                    }

                    public void handleWrapper(LiveRewardPastTaskWrapper wrapper)
                    {
                        List<LiveRewardDayTask> list = wrapper.getMissionsPage().getList();
                        nextPage = wrapper.getMissionsPage().getNextPage();
                        lastPage = wrapper.getMissionsPage().isLastPage();
                        // Example: a first page with 0 tasks shows the empty-data view, and any
                        // non-empty first page hides it again.
                        if (list.isEmpty()){
                            noDataView.setVisibility(View.VISIBLE);
                        }else{
                            noDataView.setVisibility(View.GONE);
                        }
                        status.onComplete(list);
                    }

                    @Override
                    public void fail(ResultCode resultCode) {
                        // A first-page failure both toasts the result code's message and shows the
                        // empty-data view, so the screen is not left blank.
                        status.onError();
                        ToastUtils.show(resultCode.getMsg());
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }, nextPage))
                .execute();
    }

    /**
     * 加载下一页数据
     * @param status
     */
    private void loadNextPage(OnLoadMoreStatus status)
    {
        // A first page marked last stops loading here at once; later pages end the list instead
        // through the isLastPage check below.
        if (lastPage){
            status.onEnd();
            return;
        }

        Task.create(this)
                .after(new LiveRewardPastTaskRequest(new ResultListener() {
                    @Override
                    public void result(Object obj) {
                        handleWrapper((LiveRewardPastTaskWrapper) obj);
                    }

                    public void handleWrapper(LiveRewardPastTaskWrapper wrapper)
                    {
                        List<LiveRewardDayTask> list = wrapper.getMissionsPage().getList();
                        // The cursor advances even when the page is empty, so the next load asks
                        // for the page after it.
                        nextPage = wrapper.getMissionsPage().getNextPage();

                        if (!list.isEmpty()){
                            status.onLoadMoreComplete(list);
                        }

                        // Ends the list when the response marks this page as the last one, whether
                        // or not it held any tasks.
                        if (wrapper.getMissionsPage().isLastPage()){
                            status.onEnd();
                        }
                    }

                    @Override
                    public void fail(ResultCode resultCode) {
                        // The cursor is changed only on success, so a retry after failure asks for
                        // the same page again.
                        status.onFail();
                        ToastUtils.show(resultCode.getMsg());
                    }
                }, nextPage))
                .execute();
    }
}
