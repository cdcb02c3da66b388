/*
 * Shows a paged list of punishment records and a link to the rules page. Refresh and load-more
 * both send the same request with a page cursor. Refresh resets the cursor to empty, and each
 * response stores the next cursor, the last-page flag and the rule URL in fields that the next
 * load-more call reads. An empty first page shows the no-data view.
 */
package com.welreza.huahuo.function.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.mine.adapter.IllegalRecordProvider;
import com.welreza.huahuo.function.mine.bean.IllegalRecord;
import com.welreza.huahuo.function.mine.bean.IllegalRecordWrapper;
import com.welreza.huahuo.function.mine.request.IllegalRecordRequest;
import com.welreza.huahuo.function.webview.WebviewActivity;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.schedule.Task;

import java.util.List;

public class IllegalRecordActivity extends SystemBarTintActivity {

    private HuaHuoRecyclerView<IllegalRecord> recordList;
    private TextView noDataView;
    /**
     * Cursor sent with each request; empty means the first page.
     */
    private String nextPage = "";
    /**
     * Set from each response; when true, loadMore ends without sending a request.
     */
    private boolean lastPage = false;
    /**
     * Rule page address from the latest response. It is null until one arrives, so toRule does
     * nothing before then.
     */
    private String ruleUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illegal_record);
        initViews();
    }

    private void initViews() {
        recordList = (HuaHuoRecyclerView) findViewById(R.id.recyclerView);
        noDataView = (TextView) findViewById(R.id.tvNoData);
        IllegalRecordProvider provider = new IllegalRecordProvider(this);
        recordList.bindProvider(provider);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        recordList.setOnRefresh(status -> loadFirstPage(status));
        recordList.setRequestMore(status -> loadMore(status));
        // Posted so the first refresh starts after onCreate returns; callRefresh reaches
        // loadFirstPage through setOnRefresh.
        recordList.post(() -> refreshList());
    }

    private void loadFirstPage(OnRefreshStatus status) {
        // Reset before the request is built so the first page is always requested.
        nextPage = "";
        Task.create(IllegalRecordActivity.this)
                .after(new IllegalRecordRequest(new ResultListener() {
                    @Override
                    public void result(Object o) {
                        onRecordsLoaded((IllegalRecordWrapper) o);
                    }

                    public void onRecordsLoaded(IllegalRecordWrapper illegalRecordWrapper) {
                        List<IllegalRecord> list = illegalRecordWrapper.getPunishmentsPage().getList();
                        nextPage = illegalRecordWrapper.getPunishmentsPage().getNextPage();
                        lastPage = illegalRecordWrapper.getPunishmentsPage().isLastPage();
                        ruleUrl = illegalRecordWrapper.getPunishmentRuleUrl();
                        // Only the first page decides the no-data view; later pages never change
                        // it.
                        if (list.isEmpty()) {
                            noDataView.setVisibility(View.VISIBLE);
                        } else {
                            noDataView.setVisibility(View.GONE);
                        }
                        status.onComplete(list);
                    }

                    @Override
                    public void fail(ResultCode code) {
                        status.onError();
                        ToastUtils.showToast(code.getMsg());
                    }
                }, nextPage)).execute();
    }

    private void loadMore(OnLoadMoreStatus status) {
        // Returns early when the previous response marked the last page, so no request is sent.
        if (lastPage) {
            status.onEnd();
            return;
        }
        Task.create(IllegalRecordActivity.this)
                .after(new IllegalRecordRequest(new ResultListener() {
                    @Override
                    public void result(Object o) {
                        onRecordsLoaded((IllegalRecordWrapper) o);
                    }

                    public void onRecordsLoaded(IllegalRecordWrapper illegalRecordWrapper) {
                        List<IllegalRecord> list = illegalRecordWrapper.getPunishmentsPage().getList();
                        nextPage = illegalRecordWrapper.getPunishmentsPage().getNextPage();
                        lastPage = illegalRecordWrapper.getPunishmentsPage().isLastPage();
                        ruleUrl = illegalRecordWrapper.getPunishmentRuleUrl();
                        // An empty page is not handed to the list, but the end flag is still
                        // checked.
                        if (!list.isEmpty()) {
                            status.onLoadMoreComplete(list);
                        }
                        if (lastPage) {
                            status.onEnd();
                        }
                    }

                    @Override
                    public void fail(ResultCode code) {
                        status.onFail();
                        ToastUtils.showToast(code.getMsg());
                    }
                }, nextPage)).execute();
    }

    private void refreshList() {
        recordList.callRefresh();
    }

    /**
     * Clicks are ignored until a response with a rule URL has arrived.
     */
    public void toRule(View view) {
        if (!TextUtils.isEmpty(ruleUrl)) {
            WebviewActivity.launchWithoutFlags(this, ruleUrl, false);
        }
    }


}
