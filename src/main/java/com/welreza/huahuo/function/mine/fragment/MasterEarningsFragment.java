/*
 * Shows one month's earnings summary above a paged list of that month's earnings details, and lets
 * the user pick another month. loadData asks for the current month through loadMonthEarnings. That
 * method stores the month, binds the summary views, and then posts callRefresh to the list whether
 * the summary request succeeds or fails. callRefresh triggers refreshEarnings, and scrolling
 * triggers loadMoreEarnings. Both read the shared month field and page with the nextPage and
 * lastPage fields. Picking a month in the wheel dialog sets currentMonth and reruns
 * loadMonthEarnings, so the summary and the list reload together.
 */
package com.welreza.huahuo.function.mine.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.BaseFragment;
import com.welreza.huahuo.function.mine.adapter.MasterEarningsProvider;
import com.welreza.huahuo.function.mine.bean.MasterEarnings;
import com.welreza.huahuo.function.mine.bean.MasterEarningsPage;
import com.welreza.huahuo.function.mine.bean.MasterEarningsWrapper;
import com.welreza.huahuo.function.mine.bean.MasterMonthEarnings;
import com.welreza.huahuo.function.mine.request.MasterIncomeDetailsRequest;
import com.welreza.huahuo.function.mine.request.MasterMonthIncomeRequest;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.welreza.huahuo.view.WheelPickerDialog;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.schedule.Task;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MasterEarningsFragment extends BaseFragment {

    private Activity activity;
    private View rootView;

    private WheelPickerDialog datePicker;

    private TextView dateView;
    private TextView earningsView;
    private TextView statusView;
    private HuaHuoRecyclerView<MasterEarnings> recyclerView;
    private TextView noDataView;//无数据提示
    private TextView updateHintView;//收益更新时间

    /**
     * The yyyy-MM pattern serves two purposes: it builds the month key sent with every request,
     * and it parses the date string that comes back in the summary.
     */
    private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
    /**
     * Turns a parsed month into the title shown in dateView.
     */
    private SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy年MM月");

    /**
     * Month key in yyyy-MM form, used by both detail requests. loadMonthEarnings writes it before
     * the list refresh is posted, so the list always loads the month just chosen.
     */
    private String month;
    /**
     * Page cursor taken from the last detail response. refreshEarnings resets it to request the
     * first page.
     */
    private String nextPage = "";
    /**
     * Copied from each detail response. When it is true, loadMoreEarnings reports the end without
     * sending a request.
     */
    private boolean lastPage=false;
    /**
     * Starts true because loadData loads the current month. showDatePicker updates it, and the
     * refresh path reads it to choose which hint to show.
     */
    private boolean currentMonth=true;

    public static MasterEarningsFragment newInstance() {
        return new MasterEarningsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity. It is used to inflate the layout, to build the item
        // provider and to create the picker dialog.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_master_earnings, null);
        initViews();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so dateView and recyclerView already exist when the summary
        // callback writes to them.
        loadData();
    }

    private void initViews() {
        dateView = (TextView) rootView.findViewById(R.id.tvDate);
        dateView.setOnClickListener(view->onDateClick(view));

        earningsView = (TextView) rootView.findViewById(R.id.tvEarnings);
        statusView = (TextView) rootView.findViewById(R.id.tvStatus);
        recyclerView = (HuaHuoRecyclerView<MasterEarnings>) rootView.findViewById(R.id.recyclerView);
        noDataView = (TextView) rootView.findViewById(R.id.tvNoData);
        updateHintView = (TextView) rootView.findViewById(R.id.tvUpdateHint);
        MasterEarningsProvider earningsProvider = new MasterEarningsProvider(activity);
        recyclerView.bindProvider(earningsProvider);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The list hands each callback a status object. The refresh and load-more paths must
        // always finish it with a complete, end, error or fail call.
        recyclerView.setOnRefresh(status -> refreshEarnings(status));
        recyclerView.setRequestMore(status->loadMoreEarnings(status));
    }

    private void onDateClick(View view) {
        showDatePicker();
    }

    /**
     * The cursor is cleared before the request object is built. The request is therefore created
     * with the first-page cursor and the current month field.
     */
    private void refreshEarnings(OnRefreshStatus status){
        nextPage="";
        Task.create(this).after(new MasterIncomeDetailsRequest(new ResultListener() {
            @Override
            public void result(Object result) {
                bindEarningsPage((MasterEarningsWrapper) result);
            }


            @Override
            public void fail(ResultCode error) {
                // onError ends the list's refreshing state. The cursor and lastPage keep the
                // values from the previous successful page.
                status.onError();
                //如果失败的状态下 把2个也都隐藏
                updateHintView.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
                ToastUtils.show(error.getMsg());
            }

            // Stores the new cursor and last-page flag for loadMoreEarnings. For the current month
            // it shows the update hint and hides the no-data hint even when the list is empty. For
            // other months it hides the update hint, and the no-data hint follows whether the list
            // is empty. The page list then goes to onComplete.
            public void bindEarningsPage(MasterEarningsWrapper result){
                MasterEarningsPage page=result.getDetailsPage();
                List<MasterEarnings> earningsList=page.getList();
                nextPage=page.getNextPage();
                lastPage=page.isLastPage();
                if (currentMonth){
                    //只有当前的时候 更新时间才显示 其余时候 不显示
                    updateHintView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                }else{
                    updateHintView.setVisibility(View.GONE);
                    if (earningsList.isEmpty()){
                        noDataView.setVisibility(View.VISIBLE);
                    }else{
                        noDataView.setVisibility(View.GONE);
                    }
                }

                status.onComplete(earningsList);
            }
        },month,nextPage)).execute();
    }

    /**
     * When the previous page was the last, this returns right away without a request. Otherwise it
     * asks for the stored cursor within the same month.
     */
    private void loadMoreEarnings(OnLoadMoreStatus status){
        if (lastPage){
            status.onEnd();
            return;
        }
        Task.create(this).after(new MasterIncomeDetailsRequest(new ResultListener() {
            @Override
            public void result(Object result) {
                bindEarningsPage((MasterEarningsWrapper) result);
            }


            @Override
            public void fail(ResultCode error) {
                // On failure nextPage is left alone, so the next load-more attempt asks for the
                // same page again.
                status.onFail();
                ToastUtils.show(error.getMsg());
            }

            public void bindEarningsPage(MasterEarningsWrapper result){
                MasterEarningsPage page=result.getDetailsPage();
                List<MasterEarnings> earningsList=page.getList();
                nextPage=page.getNextPage();
                lastPage=page.isLastPage();
                // An empty page adds no items. The end signal is still sent when the server marks
                // the page as last.
                if (!earningsList.isEmpty()){
                    status.onLoadMoreComplete(earningsList);
                }
                if (lastPage) status.onEnd();
            }
        },month,nextPage)).execute();
    }

    private void loadData() {

        loadMonthEarnings(getCurrentMonth());

    }


    /**
     * The summary's date string is parsed with monthFormat and shown with titleFormat. If parsing
     * fails, a toast shows the parse message and dateView keeps its old text. A status of 1 shows
     * the paid style and 0 shows the unpaid style. Any other status leaves statusView as it was.
     */
    private void bindMonthEarnings(MasterMonthEarnings earnings){




        Date date=null;
        try {
            date= monthFormat.parse (earnings.getDate());
        } catch (ParseException e) {
            ToastUtils.show(e.getMessage());
        }

        if ( date!=null ) dateView.setText(titleFormat.format(date));

        earningsView.setText(earnings.getMoneyStr());
        if (earnings.getStatus()==1){
            statusView.setTextColor(getResources().getColor(R.color.status_gave));
            statusView.setText(R.string.status_gave);
        }else if(earnings.getStatus()==0){
            statusView.setTextColor(getResources().getColor(R.color.status_not_gave));
            statusView.setText(R.string.status_not_gave);
            }
    }

    /**
     * The month is stored first because the posted list refresh reads the field. Both callbacks
     * post the refresh, so the detail list loads even when the summary request fails.
     */
    private void loadMonthEarnings(String month){
        this.month=month;
        Task.create(this).with(new MasterMonthIncomeRequest(new ResultListener() {
            @Override
            public void result(Object results) {

                bindEarningsResult((MasterMonthEarnings) results);
            }

            @Override
            public void fail(ResultCode error) {
                ToastUtils.show(error.getMsg());
                // Posting puts callRefresh on the list view's message queue instead of calling it
                // inside the callback.
                recyclerView.post(()-> refreshList());
            }

            public void bindEarningsResult(MasterMonthEarnings results){
                bindMonthEarnings(results);
                recyclerView.post(()-> refreshList());
            }

            private void refreshList(){
                recyclerView.callRefresh();
            }

        },month)).execute();
    }

    /**
     * The dialog is created once and reused, but a new pick listener is set on every show. Only a
     * pick with exactly one value reloads data, and the dialog is dismissed in every case.
     */
    private void showDatePicker() {
        if (datePicker == null) {
            datePicker = new WheelPickerDialog(activity);
            List list = new ArrayList();
            datePicker.setPickerData(7, list);
        }
        datePicker.setPickListener(new WheelPickerDialog.OnPickListener() {
            @Override
            public void onPicked(String... values) {
                if (values != null && values.length == 1) {
                    String month = values[0];
                    // Compares plain strings, so the picked value must use the same yyyy-MM form
                    // as getCurrentMonth to count as the current month.
                    if ( getCurrentMonth().equals(month)){
                        currentMonth=true;
                    }else{
                        currentMonth=false;
                    }
                   loadMonthEarnings(month);
                }
                datePicker.dismiss();
            }
        });
        datePicker.show();
    }

    /**
     * Formats the device's current time with monthFormat, which gives the key used both for the
     * first load and for the current-month check.
     */
    private String getCurrentMonth(){
        return monthFormat.format(new Date());
    }
}
