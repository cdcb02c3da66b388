/*
 * Shows a paged list of LiveDetail records for the date passed in the launch intent, under a
 * header that shows the server's refresh tip. Refresh and load-more each send a LiveDetailRequest
 * with the nextPage cursor, the constant 1 and the date, and they share the nextPage and lastPage
 * fields. The recycler view must exist before the header is added to it, and the header must exist
 * before any response writes updateHintView. The first refresh is therefore posted only after both
 * are set up.
 */
package com.welreza.huahuo.function.mine;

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
 * 每日任务 VIP每日任务 VICE每日任务的详情
 */
public class DailyDetailActivity extends SystemBarTintActivity {

    private String date;
    private String nextPage = "";
    private boolean lastPage = false;

    private TextView updateHintView;

    private HuaHuoRecyclerView<LiveRewardDayTask> recyclerView;
    private TextView noDataText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_detail);

        // Passed unchanged to every LiveDetailRequest; null when the "date" extra is missing.
        date = getIntent().getStringExtra("date");
        initViews();
    }

    private void initViews() {
        initRecyclerView();
        // Runs after initRecyclerView because it calls recyclerView.addHeader. It also assigns
        // updateHintView, which both response handlers write.
        addUpdateHeader();
        recyclerView.post(() -> {
            refreshList();
        });
    }

    private void refreshList() {
        recyclerView.callRefresh();
    }

    private void initRecyclerView() {
        recyclerView = (HuaHuoRecyclerView) findViewById(R.id.recyclerView);
        noDataText = (TextView) findViewById(R.id.tvNoData);
        // The same constant 1 goes to this provider and to each LiveDetailRequest below.
        LiveDetailProvider provider = new LiveDetailProvider(this, 1);
        recyclerView.bindProvider(provider);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnRefresh(this::refreshRecords);
        recyclerView.setRequestMore(this::loadMoreRecords);
    }

    private void refreshRecords(OnRefreshStatus callback) {
        // Reset before the request is constructed, so the refresh always sends an empty cursor.
        nextPage = "";
        Task.create(this).after(new LiveDetailRequest(new ResultListener() {
            @Override
            public void result(Object o) {
                handleWrapper((LiveDetailWrapper) o);
            }

            public void handleWrapper(LiveDetailWrapper liveDetailWrapper) {
                List<LiveDetail> list = liveDetailWrapper.getDetailsPage().getList();
                nextPage = liveDetailWrapper.getDetailsPage().getNextPage();
                lastPage = liveDetailWrapper.getDetailsPage().isLastPage();
                // The tip text is replaced on every successful refresh and load-more.
                updateHintView.setText("" + liveDetailWrapper.getRefreshTips());
                if (list.isEmpty()) {
                    noDataText.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setVisibility(View.GONE);
                }
                callback.onComplete(list);
            }

            @Override
            public void fail(ResultCode e) {
                // A refresh failure shows the no-data text without a toast; load-more failures
                // toast the message instead.
                callback.onError();
                noDataText.setVisibility(View.VISIBLE);
            }
        }, nextPage, 1, date)).execute();
    }

    private void loadMoreRecords(OnLoadMoreStatus callback) {
        // Skips the request when the last refresh reported its page as final.
        if (lastPage) {
            callback.onEnd();
            return;
        }
        Task.create(this).after(new LiveDetailRequest(new ResultListener() {
            @Override
            public void result(Object o) {
                handleWrapper((LiveDetailWrapper) o);
            }

            public void handleWrapper(LiveDetailWrapper liveDetailWrapper) {
                List<LiveDetail> list = liveDetailWrapper.getDetailsPage().getList();
                // Only nextPage advances here; lastPage keeps the refresh's value, and onEnd
                // reports the end directly.
                nextPage = liveDetailWrapper.getDetailsPage().getNextPage();
                updateHintView.setText("" + liveDetailWrapper.getRefreshTips());
                if (!list.isEmpty()) {
                    callback.onLoadMoreComplete(list);
                }

                if (liveDetailWrapper.getDetailsPage().isLastPage()) {
                    callback.onEnd();
                }
            }

            @Override
            public void fail(ResultCode e) {
                callback.onFail();
                ToastUtils.show(e.getMsg());
            }
        }, nextPage, 1, date)).execute();
    }

    private void addUpdateHeader() {
        // Inflated with no parent and added as the recycler view's header.
        View header = LayoutInflater.from(this).inflate(R.layout.header_live_detail, null);
        recyclerView.addHeader(header);
        updateHintView = (TextView) header.findViewById(R.id.tvUpdateHint);
    }
}
