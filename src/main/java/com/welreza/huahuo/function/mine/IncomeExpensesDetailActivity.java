/*
 * Lists income and expense records page by page, moving through months with the page number and
 * year-month cursor the server returns. Each response gives the next page and next year-month,
 * which loadMore sends unchanged; refresh restarts from page 1 of the current month. Tapping the
 * title toggles a filter popup over a dim background, and picking a filter sets type and posts a
 * refresh. unit comes from the launching intent and is sent with every request.
 */
package com.welreza.huahuo.function.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.mine.adapter.IncomeExpensesProvider;
import com.welreza.huahuo.function.mine.widget.IncomeExpensesPopup;
import com.welreza.huahuo.function.mine.bean.IncomeExpensesBean;
import com.welreza.huahuo.function.mine.bean.IncomeExpensesDetailBean;
import com.welreza.huahuo.function.mine.request.IncomeExpensesDetailRequest;
import com.welreza.huahuo.utils.ImageUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.welreza.huahuo.view.PowerfulItemDecoration;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.schedule.Task;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 收支记录
 */
public class IncomeExpensesDetailActivity extends SystemBarTintActivity {

    private HuaHuoRecyclerView<IncomeExpensesBean> recyclerView;
    private IncomeExpensesPopup filterPopup;
    private View dimView;

    /**
     * From INTENT_UNIT, or 0 when absent; sent unchanged with every request.
     */
    private int unit;
    /**
     * Filter value sent with requests; 0 until a filter is picked.
     */
    private int type = 0;
    private TextView noDataView;
    /**
     * Together with page, this forms the cursor from the previous response that loadMore sends.
     */
    private String yearMonth;
    private int page = 1;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_expenses_detail);
        unit = getIntent().getIntExtra("INTENT_UNIT", 0);
        initViews();
        postInitialRefresh();
    }

    private void initViews() {
        filterPopup = new IncomeExpensesPopup(this);
        dimView = findViewById(R.id.vDimBackground);
        filterPopup.setOnDismissListener(() -> onPopupDismissed());
        filterPopup.setOnItemClickListener((view, position) -> onFilterSelected(view, position));
        titleView = (TextView) findViewById(R.id.tv_title);
        // The selected state mirrors whether the popup is open.
        titleView.setSelected(false);
        titleView.setOnClickListener(view -> onTitleClicked(view));
        setupRecycler();
    }

    /**
     * Runs on every dismissal, including ones from outside taps, so the title and dim view always
     * reset.
     */
    private void onPopupDismissed() {
        titleView.setSelected(false);
        dimView.setVisibility(View.GONE);
    }

    private void onFilterSelected(View view, int position) {
        // Maps popup rows to request types: row 0 → 0, row 1 → 2, row 2 → 1. Any other row keeps
        // the current type.
        switch (position) {
            case 0:
                type = 0;
                break;
            case 1:
                type = 2;
                break;
            case 2:
                type = 1;
                break;
        }
        recyclerView.post(() -> refreshList());
    }

    private void refreshList() {
        recyclerView.callRefresh();
    }


    private void onTitleClicked(View view) {
        titleView.setSelected(!titleView.isSelected());
        // Selection is toggled first, keeping it in step with the popup state chosen below.
        if (filterPopup.isShowing()) {
            //关闭
            dimView.setVisibility(View.GONE);
            filterPopup.dismiss();
        } else {
            dimView.setVisibility(View.VISIBLE);
            filterPopup.showAsDropDown(titleView);
        }
    }

    private void setupRecycler() {
        recyclerView = (HuaHuoRecyclerView) findViewById(R.id.recyclerView);
        noDataView = (TextView) findViewById(R.id.tvNoData);
        IncomeExpensesProvider provider = new IncomeExpensesProvider(this);
        recyclerView.bindProvider(provider);
        recyclerView.setLayoutManager(new LinearLayoutManager(IncomeExpensesDetailActivity.this));
        PowerfulItemDecoration itemDecoration = new PowerfulItemDecoration();
        itemDecoration.setDividerType(1);
        // Light grey dividers of size 2, inset 16 dp at both ends.
        itemDecoration.setColor(Color.parseColor("#f2f2f2"));
        itemDecoration.setDividerSize(2);
        itemDecoration.setStartOffset(ImageUtils.dpToPx(16));
        itemDecoration.setEndOffset(ImageUtils.dpToPx(16));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setOnRefresh((status) -> loadFirstPage(status));
        recyclerView.setRequestMore((status) -> loadMore(status));
    }

    private void loadFirstPage(OnRefreshStatus status) {
        // Refresh restarts the cursor at page 1 of the current month, formatted as "yyyy-MM",
        // before the request reads these values.
        page = 1;
        yearMonth = new SimpleDateFormat("yyyy-MM").format(new Date());
        Task.create(IncomeExpensesDetailActivity.this)
                .after(new IncomeExpensesDetailRequest(new ResultListener() {
                    @Override
                    public void result(Object o) {
                        onDetailLoaded((IncomeExpensesDetailBean) o);
                    }

                    public void onDetailLoaded(IncomeExpensesDetailBean detailBean) {
                        List<IncomeExpensesBean> list = detailBean.getList();
                        // Stores the server's cursor for the next loadMore call.
                        page = detailBean.getNextPage();
                        yearMonth = detailBean.getNextYearMonth();
                        if (list.isEmpty()) {
                            noDataView.setVisibility(View.VISIBLE);
                        } else {
                            noDataView.setVisibility(View.GONE);
                        }
                        status.onComplete(list);
                    }

                    @Override
                    public void fail(ResultCode code) {
                        // A failed first page shows the no-data view and completes with an empty
                        // list so the refresh ends.
                        noDataView.setVisibility(View.VISIBLE);
                        status.onComplete(new ArrayList<IncomeExpensesBean>());
                    }
                }, unit, type, yearMonth, page)).execute();
    }

    private void loadMore(OnLoadMoreStatus status) {
        Task.create(IncomeExpensesDetailActivity.this)
                .after(new IncomeExpensesDetailRequest(new ResultListener() {
                    @Override
                    public void result(Object o) {
                        onDetailLoaded((IncomeExpensesDetailBean) o);
                    }

                    public void onDetailLoaded(IncomeExpensesDetailBean detailBean) {
                        List<IncomeExpensesBean> list = detailBean.getList();
                        page = detailBean.getNextPage();
                        yearMonth = detailBean.getNextYearMonth();
                        if (!list.isEmpty()) {
                            status.onLoadMoreComplete(list);
                        }
                        // An empty next year-month marks the end. A non-empty one keeps load-more
                        // going even when this page had no rows.
                        if (TextUtils.isEmpty(detailBean.getNextYearMonth())) {
                            status.onEnd();
                        }
                    }

                    @Override
                    public void fail(ResultCode code) {
                        // Failure leaves page and yearMonth unchanged, so the next attempt asks
                        // for the same page.
                        status.onFail();
                    }
                }, unit, type, yearMonth, page)).execute();
    }

    private void postInitialRefresh() {
        // Posted so the first refresh runs after onCreate returns; callRefresh then reaches
        // loadFirstPage.
        recyclerView.post(() -> doRefresh());
    }

    private void doRefresh() {
        recyclerView.callRefresh();
    }


}
