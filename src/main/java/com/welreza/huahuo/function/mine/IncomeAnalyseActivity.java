/*
 * Shows income split by item for either a whole year or a single month, under a header holding the
 * total, a year/month switch and a time button. The switch sets selectMode and the time button
 * opens a wheel picker that sets selectedYear and selectedMonth; both paths reload, with
 * buildTimeParam turning mode and date into the request's time value. Each load cancels the one
 * still running, works out each item's share of the total and hands the list to the recycler.
 * Tapping the total opens the detailed record screen.
 */
package com.welreza.huahuo.function.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.mine.adapter.IncomeItemProvider;
import com.welreza.huahuo.function.mine.bean.IncomeAnalyseBean;
import com.welreza.huahuo.function.mine.bean.IncomeItemBean;
import com.welreza.huahuo.function.mine.request.IncomeAnalyseRequest;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.view.WheelPickerDialog;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.schedule.ScheduleTask;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 收入分析
 */

public class IncomeAnalyseActivity extends SystemBarTintActivity {

    private HuaHuoRecyclerView recyclerView;
    private View headerView;
    private Button timeSelectButton;
    private Switch yearMonthSwitch;
    private TextView totalIncomeView;
    /**
     * Last successful result, reused to refill the list when a later load fails.
     */
    private IncomeAnalyseBean incomeBean;
    private WheelPickerDialog timeSelectDialog;
    private int selectMode;// 时间选择：年1，年月0;

    /**
     * Load in flight, if any. Its listener clears it when it finishes, so a new load knows there
     * is nothing to cancel.
     */
    private ScheduleTask scheduleTask = null;

    /**
     * The month is 1-based (1–12) because initTime adds 1 to Calendar.MONTH.
     */
    private int selectedYear;
    private int selectedMonth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews sets the content view and header, which initTime reads, so this order is
        // required.
        initViews();
        initTime();
    }

    private void initViews() {
        setContentView(R.layout.activity_income_analyse);
        recyclerView = (HuaHuoRecyclerView) findViewById(R.id.recycler);
        IncomeItemProvider provider = new IncomeItemProvider(this);
        recyclerView.bindProvider(provider);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Load-more is turned off; each refresh loads the full list for the period.
        recyclerView.enableLoadMoreBottom(false);
        // The status is ignored; loadIncome ends the refresh through recyclerView.onComplete
        // instead.
        recyclerView.setOnRefresh(status -> onRefresh(status));
        // Inflated without a parent and added as a recycler header, so its views are looked up
        // from headerView rather than from the activity.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_income_analyse, null);
        totalIncomeView = (TextView) headerView.findViewById(R.id.totalIcomeBalance);
        totalIncomeView.setOnClickListener(view -> onTotalIncomeClicked(view));
        recyclerView.addHeader(headerView);
        yearMonthSwitch = (Switch) headerView.findViewById(R.id.year_month_switch);
        yearMonthSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onYearMonthSwitched(buttonView, isChecked));
        timeSelectButton = (Button) headerView.findViewById(R.id.timeSelectBtn);
        timeSelectButton.setOnClickListener(view -> onTimeSelectClicked(view));
    }

    private void onRefresh(OnRefreshStatus status) {
        loadIncome();
    }

    private void onTotalIncomeClicked(View view) {
        openDetail();
    }

    private void onYearMonthSwitched(CompoundButton buttonView, boolean isChecked) {
        onModeChanged(isChecked);
    }

    private void onTimeSelectClicked(View view) {
        showTimeSelect();
    }

    /**
     * 更新时间选择
     */
    private void updateTimeText() {
        switch (selectMode) {
            case 0:
                // In mode 0, month 3 renders as "3月 v" after the year. Any other mode shows the
                // year only.
                String month = String.format("%d月 v", selectedMonth);
                timeSelectButton.setText(selectedYear + "年" + month);
                break;
            case 1:
                timeSelectButton.setText(selectedYear + "年 v");
                break;
            default:
                timeSelectButton.setText(selectedYear + "年 v");
                break;
        }
    }

    /**
     * 模式改变
     */
    private void onModeChanged(boolean isChecked) {
        // A checked switch means year-month (0) and unchecked means year (1); the text updates and
        // the data reloads at once.
        selectMode = isChecked ? 0 : 1;
        updateTimeText();
        loadIncome();
    }

    private void showTimeSelect() {
        showTimeSelectDialog();
    }

    private void openDetail() {
        Intent intent = new Intent(this, IncomeExpensesDetailActivity.class);
        // IncomeExpensesDetailActivity reads this as its unit and sends it with its requests; its
        // default there is 0.
        intent.putExtra("INTENT_UNIT", 1);
        startActivity(intent);
    }

    private void showTimeSelectDialog() {
        // A fresh dialog is built each time so its picker data matches the current mode.
        if (timeSelectDialog != null) {
            timeSelectDialog = null;
        }
        timeSelectDialog = new WheelPickerDialog(this);
        // Mode 1 gets picker data 8; mode 0 and any other value get 7.
        switch (selectMode) {
            case 0:
                timeSelectDialog.setPickerData(7, null);
                break;
            case 1:
                timeSelectDialog.setPickerData(8, null);
                break;
            default:
                timeSelectDialog.setPickerData(7, null);
                break;
        }
        timeSelectDialog.setPickListener(new WheelPickerDialog.OnPickListener() {
            @Override
            public void onPicked(String... args) {
                String time = args[0];
                // Splits at the first dash only. A value like year-07 sets both fields, while a
                // value with no dash sets the year and leaves selectedMonth as it was.
                String[] timeInfo = time.split("-", 2);
                if (timeInfo.length > 0) {
                    selectedYear = Integer.parseInt(timeInfo[0]);
                }
                if (timeInfo.length > 1) {
                    selectedMonth = Integer.parseInt(timeInfo[1]);
                }
                updateTimeText();
                // callRefresh goes through onRefresh to loadIncome, so the newly picked period is
                // requested.
                recyclerView.callRefresh();
                timeSelectDialog.dismiss();
                timeSelectDialog = null;
            }
        });
        timeSelectDialog.show();
    }

    private void initTime() {
        // Reads the switch's initial state so selectMode matches the layout before the first load.
        selectMode = yearMonthSwitch.isChecked() ? 0 : 1;
        Calendar calendar = Calendar.getInstance();
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        updateTimeText();
        // First load, which goes through onRefresh to loadIncome.
        recyclerView.callRefreshWithoutAnimation();
    }

    private String buildTimeParam() {
        String value = "";
        switch (selectMode) {
            case 0:
                // Mode 0 sends year-month with a two-digit month: month 3 gives the year followed
                // by "-03". Other modes send just the year.
                String monthValue = String.format("%02d", selectedMonth);
                value = selectedYear + "-" + monthValue;
                break;
            case 1:
                value = selectedYear + "";
                break;
            default:
                value = selectedYear + "";
                break;
        }
        return value;
    }


    private void loadIncome() {
        ResultListener listener = new ResultListener() {
            @Override
            public void result(Object o) {
                onIncomeLoaded((IncomeAnalyseBean) o);
            }

            public void onIncomeLoaded(IncomeAnalyseBean bean) {
                if (bean != null) {
                    incomeBean = bean;
                    applyRatios(incomeBean);
                    // The total is divided by 100.0 for display; for example, 12345 shows as
                    // ￥123.45.
                    totalIncomeView.setText("￥" + bean.getTotalIncome() / 100.0);
                    recyclerView.onComplete(bean.getList());
                }
                scheduleTask = null;
            }

            @Override
            public void fail(ResultCode code) {
                // A null code skips the toast.
                if (code != null)
                    ToastUtils.showToast(code.getMsg());
                // Completing with the previous data, or with an empty list, ends the refresh even
                // when the load fails.
                if (incomeBean != null) {
                    recyclerView.onComplete(incomeBean.getList());
                } else {
                    recyclerView.onComplete(new ArrayList<IncomeItemBean>());
                }
                scheduleTask = null;
            }
        };
        // Cancels a load still in flight so a result for an older mode or period can't overwrite
        // the newer one.
        if (scheduleTask != null) {
            scheduleTask.cancel();
            scheduleTask = null;
        }
        scheduleTask = Task.create(IncomeAnalyseActivity.this);
        scheduleTask.with(new IncomeAnalyseRequest(listener, selectMode, buildTimeParam()));
        scheduleTask.execute();
    }

    private void applyRatios(IncomeAnalyseBean bean) {
        for (IncomeItemBean item : bean.getList()) {
            // Each item's share of the total: 250 out of 1000 gives 0.25. A total of zero or less
            // sets 0 rather than dividing by it.
            if (bean.getTotalIncome() > 0) {
                item.setRatio(item.getIncome() / (double) bean.getTotalIncome());
            } else {
                item.setRatio(0);
            }
        }
    }


}
