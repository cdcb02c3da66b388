/*
 * Shows a paged list of probation-period owners beneath a header that holds a task title and a row
 * of task tags. onActivityCreated posts a callRefresh onto the list, and onRefresh and onLoadMore
 * are registered as the list's refresh and load-more callbacks. Both callbacks build a
 * ProbationOwnerListRequest with the current nextPage cursor and run it through a Task created for
 * this fragment. A successful response rebinds the header task and stores the new cursor, and
 * onRefresh also stores the last-page flag. Tapping a row opens a private conversation with that
 * owner.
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
import com.welreza.huahuo.function.message.RongMessageHelper;
import com.welreza.huahuo.function.mine.adapter.MyOwnerProbationPeriodProvider;
import com.welreza.huahuo.function.mine.bean.MyOwnerProbationPeriodBean;
import com.welreza.huahuo.function.mine.bean.MyOwnerProbationPeriodPageBean;
import com.welreza.huahuo.function.mine.bean.MyOwnerProbationPeriodTask;
import com.welreza.huahuo.function.mine.bean.MyOwnerProbationPeriodWrapper;
import com.welreza.huahuo.function.mine.request.ProbationOwnerListRequest;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.view.FlowXLayout;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.schedule.Task;

import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * 猫窝-猫官   试用期猫官列表页面
 */
public class MyOwnerProbationPeriodFragment extends BaseFragment{
    private HuaHuoRecyclerView<MyOwnerProbationPeriodBean> recyclerView;
    private TextView  taskTitleView;//任务信息* 块
    private FlowXLayout taskContentLayout;//任务信息* 块
    private TextView  noDataView;//没有数据的时候显示
    private View rootView;
    private View headerView;
    private Activity activity;
    /**
     * Page cursor sent with each request. An empty string asks for the first page, and each
     * successful response overwrites it with its getNextPage value.
     */
    private String nextPage = "";
    /**
     * Only onRefresh writes this flag. onLoadMore checks it before sending, but it reads the
     * returned page's own isLastPage to decide when to end.
     */
    private boolean  lastPage = false;//是否已到最后一页
    public static MyOwnerProbationPeriodFragment newInstance() {
        return new MyOwnerProbationPeriodFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; attaching to any other Context throws
        // ClassCastException here. The activity is then used for inflating views and building the
        // provider.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before initHeader runs, because initRecyclerView looks up the list
        // and the empty-state view inside it.
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_my_owner_probation_period,null);
        initHeader();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load is started only once the host activity exists, and it goes through
        // scheduleRefresh so that it runs from the list's message queue.
        scheduleRefresh();
    }

    /**
     * 初始化 header
     */
    private void initHeader(){
        // The header is inflated apart from the list and handed to it through addHeader in
        // initRecyclerView. Its two views are kept so that bindTask can fill them later.
        headerView = LayoutInflater.from(activity).inflate(R.layout.header_probation_period,null);
        taskTitleView = (TextView) headerView.findViewById(R.id.tvTaskTitle);
        taskContentLayout = (FlowXLayout) headerView.findViewById(R.id.fxlTaskContent);
        initRecyclerView();
    }

    /**
     * 初始化 recyclerview
     */
    private void initRecyclerView() {
        recyclerView = (HuaHuoRecyclerView) rootView.findViewById(R.id.recyclerView);
        noDataView = (TextView) rootView.findViewById(R.id.tvNoData);
        MyOwnerProbationPeriodProvider provider = new MyOwnerProbationPeriodProvider(activity);
        // The provider hands back a plain item, so it is cast to the bean before it is forwarded
        // to onItemClick.
        provider.setItemClickListener((view, item, position1) -> onItemClick(view, (MyOwnerProbationPeriodBean) item, position1));
        recyclerView.bindProvider(provider);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addHeader(headerView);
        recyclerView.setOnRefresh(status -> onRefresh(status));
        recyclerView.setRequestMore(status -> onLoadMore(status));
    }


    /**
     * 单机每一项出发的点击方法
     */
    private void onItemClick(View view ,MyOwnerProbationPeriodBean bean,int position){
        // Opens a private Rong conversation keyed by the row's uid and titled with its nickname.
        // The clicked view and the position are not used.
        RongMessageHelper.openConversation(context, Conversation.ConversationType.PRIVATE, bean.getUid(), bean.getNickName());
    }

    /**
     * recycleview  刷新
     */
    private void onRefresh(OnRefreshStatus status){
        // Resets the cursor so that the request built below, which receives nextPage as its page
        // argument, asks for the first page.
        nextPage = "";
        Task.create(this).after(new ProbationOwnerListRequest(new ResultListener() {
            @Override
            public void result(Object result) {
                MyOwnerProbationPeriodWrapper wrapper = (MyOwnerProbationPeriodWrapper) result;
                MyOwnerProbationPeriodPageBean  pageBean = wrapper.getOwnersPage();
                List<MyOwnerProbationPeriodBean>  listData = pageBean.getList();

                // The header's task block is rebuilt from every response, so it always shows the
                // most recent task data.
                bindTask(pageBean.getTask());
                nextPage = pageBean.getNextPage();
                lastPage = pageBean.isLastPage();
                // Both branches hand the rows to the list, and only the empty-state view differs.
                // For example, zero rows shows tvNoData, while five rows hides it.
                if (listData.isEmpty()) {
                    noDataView.setVisibility(View.VISIBLE);
                    status.onComplete(listData);
                } else {
                    noDataView.setVisibility(View.GONE);
                    status.onComplete(listData);
                }
            }

            @Override
            public void fail(ResultCode code) {
                // On failure the list is told about the error, the server message is shown in a
                // toast, and the empty-state view is made visible.
                status.onError();
                ToastUtils.show(code.getMsg());
                noDataView.setVisibility(View.VISIBLE);
            }
        },nextPage)).execute();
    }
    /**
     * recyclerview  加载更多
     */
    private void onLoadMore(OnLoadMoreStatus status){
        // Once the last page is known, the list is told it has reached the end and no request is
        // sent.
        if(lastPage){
            status.onEnd();
            return;
        }
        Task.create(this).after(new ProbationOwnerListRequest(new ResultListener() {
            @Override
            public void result(Object result) {
                MyOwnerProbationPeriodWrapper wrapper = (MyOwnerProbationPeriodWrapper) result;
                MyOwnerProbationPeriodPageBean  pageBean = wrapper.getOwnersPage();
                // A response without a page body is reported as a load-more failure, and the
                // header and cursor are left unchanged.
                if (pageBean == null) { status.onFail(); return; }
                List<MyOwnerProbationPeriodBean>  listData = pageBean.getList();

                bindTask(pageBean.getTask());
                nextPage = pageBean.getNextPage();

                // An empty page appends nothing but can still end the list below. For example, 3
                // rows with isLastPage true leads to onLoadMoreComplete with those 3 rows and then
                // onEnd, in that order.
                if (!listData.isEmpty())
                    status.onLoadMoreComplete(listData);
                if (pageBean.isLastPage())
                    status.onEnd();
            }

            @Override
            public void fail(ResultCode code) {
                status.onFail();
                ToastUtils.show(code.getMsg());
            }
        },nextPage)).execute();
    }

    /**
     * 敲起，即进入页面就立即刷新
     */
    private void scheduleRefresh() {
        // Posting defers callRefresh until the list's queued message runs, rather than calling it
        // in the middle of onActivityCreated.
        recyclerView.post(() -> refreshData());
    }

    /**
     * 触发刷新动画并刷新数据
     */
    private void refreshData() {
        recyclerView.callRefresh();
    }

    /**
     * Fills the header from a task: the title goes into tvTaskTitle, and each string from getOrder
     * becomes one tag in the flow layout, in list order.
     */
    private void bindTask(MyOwnerProbationPeriodTask task){
        String titles = task.getTitle();
        List<String > datas = task.getOrder();
        taskTitleView.setText(titles+"");
        // Old tags are cleared first, so repeated refreshes and load-mores replace the tags
        // instead of piling them up.
        taskContentLayout.removeAllViews();
        for(String  strs : datas){
            // The tag is inflated against the flow layout with attachToRoot false, so its layout
            // params come from that parent; it is then added explicitly on the next lines.
            TextView  contentView = (TextView) LayoutInflater.from(activity).inflate(R.layout.tag_task,taskContentLayout,false);
            contentView.setText(strs);
            taskContentLayout.addView(contentView);
        }

    }


}
