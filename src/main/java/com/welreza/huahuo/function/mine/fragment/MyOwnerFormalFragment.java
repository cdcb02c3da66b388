/*
 * Shows a paged list of formal owners under a header that shows a task's title, time and order
 * tags. onCreateView calls initHeader, which inflates the header and then calls initList so the
 * header exists before it is added to the list. loadData posts callRefresh, which runs
 * refreshFormal, and scrolling runs loadMoreFormal. Both share the nextPage cursor. Every page
 * response also carries a task, which bindTask uses to redraw the header.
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
import com.welreza.huahuo.function.mine.adapter.MyOwnerFormalProvider;
import com.welreza.huahuo.function.mine.bean.MyOwnerFormalBean;
import com.welreza.huahuo.function.mine.bean.MyOwnerFormalPage;
import com.welreza.huahuo.function.mine.bean.MyOwnerFormalTask;
import com.welreza.huahuo.function.mine.bean.MyOwnerFormalWrapper;
import com.welreza.huahuo.function.mine.request.MyFormalOwnerListRequest;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.view.FlowXLayout;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.schedule.Task;

import io.rong.imlib.model.Conversation;

import java.util.List;

public class MyOwnerFormalFragment extends BaseFragment {

    private Activity activity;
    private View rootView;
    private HuaHuoRecyclerView<MyOwnerFormalBean> recyclerView;
    private TextView noDataView;

    //header view
    private TextView titleView;
    private TextView timeView;
    private FlowXLayout orderLayout;
    /**
     * Inflated apart from the root layout and given to the list as its header row, so it scrolls
     * with the items.
     */
    private View headerView;

    /**
     * Page cursor taken from the latest response. refreshFormal resets it to request the first
     * page.
     */
    private String nextPage="";
    /**
     * Written only by refreshFormal. When it is true, loadMoreFormal reports the end without a
     * request.
     */
    private boolean lastPage=false;

    public static MyOwnerFormalFragment newInstance() {
        return new MyOwnerFormalFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity. It is used for every inflation and for building the
        // provider.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_my_owner_formal, null);
        // initList runs inside this call and needs headerView to be set, so the header has to be
        // inflated before the list is configured.
        initHeader();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    private void initHeader(){
        // Inflated without a parent because the list view attaches the header itself through
        // addHeader.
        headerView=LayoutInflater.from(activity).inflate(R.layout.header_formal_owner,null);
        titleView=(TextView) headerView.findViewById(R.id.tvTaskTitle);
        timeView=(TextView) headerView.findViewById(R.id.tvTime);
        orderLayout=(FlowXLayout)headerView.findViewById(R.id.fxlTaskContent);
        initList();

    }

    private void initList(){
        recyclerView=(HuaHuoRecyclerView<MyOwnerFormalBean>)rootView.findViewById(R.id.recyclerView);

        noDataView=(TextView) rootView.findViewById(R.id.tvNoData);
        MyOwnerFormalProvider formalProvider=new MyOwnerFormalProvider(activity);
        // The cast gives the lambda its target type, the provider's click-listener interface for
        // this bean type.
        formalProvider.setItemClickListener((ItemProvider.OnItemClickListener<MyOwnerFormalBean>) (view,item,position)->onFormalItemClick(view,item,position));
        recyclerView.bindProvider(formalProvider);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addHeader(headerView);
        recyclerView.setOnRefresh(status->refreshFormal(status));
        recyclerView.setRequestMore(status->loadMoreFormal((status)));
    }

    private void onFormalItemClick(View view, MyOwnerFormalBean item, int position){
        // Opens a private conversation with the owner, keyed by uid and titled with the nickname.
        RongMessageHelper.openConversation(context, Conversation.ConversationType.PRIVATE,item.getUid(),item.getNickName());
    }

    private void refreshFormal(OnRefreshStatus status){
        // Clearing the cursor before the request is built makes the refresh start from the first
        // page.
        nextPage="";
        Task.create(this).after(new MyFormalOwnerListRequest(new ResultListener() {
            @Override
            public void result(Object result) {
                bindFormalPage((MyOwnerFormalWrapper) result);
            }

            @Override
            public void fail(ResultCode error) {
                status.onError();
                ToastUtils.show(error.getMsg());
                // A refresh failure shows the no-data hint along with the toast. The header keeps
                // its last task.
                noDataView.setVisibility(View.VISIBLE);
            }




            // Redraws the header from the page's task, stores the cursor and last-page flag, and
            // shows the no-data hint only when the owner list is empty, before passing the list to
            // onComplete.
            public void bindFormalPage(MyOwnerFormalWrapper result){
                MyOwnerFormalPage pageResult=result.getOwnersPage();
                List<MyOwnerFormalBean> formalList=pageResult.getList();
                bindTask(pageResult.getTask());
                 nextPage=pageResult.getNextPage();
                 lastPage=pageResult.isLastPage();
                if (formalList.isEmpty()){
                    noDataView.setVisibility(View.VISIBLE);
                }else{
                    noDataView.setVisibility(View.GONE);
                }
                status.onComplete(formalList);
            }
        },nextPage)).execute();
    }

    private void loadMoreFormal(OnLoadMoreStatus status){
        if (lastPage){
            status.onEnd();
            return;
        }
        Task.create(this).after(new MyFormalOwnerListRequest(new ResultListener() {
            @Override
            public void result(Object result) {
                bindFormalPage((MyOwnerFormalWrapper) result);
            }

            @Override
            public void fail(ResultCode error) {
                status.onFail();
                ToastUtils.show(error.getMsg());
            }




            public void bindFormalPage(MyOwnerFormalWrapper result){
                MyOwnerFormalPage pageResult=result.getOwnersPage();
                // A missing page counts as a failed load. The header and the cursor stay as they
                // were, so a retry repeats the same request.
                if (pageResult == null) { status.onFail(); return; }
                List<MyOwnerFormalBean> formalList=pageResult.getList();
                // The header is redrawn on load-more too, so it always shows the task from the
                // most recently loaded page.
                bindTask(pageResult.getTask());
                // Like the refresh path's counterpart, this moves the cursor forward but leaves
                // lastPage alone. The end is reported through status.onEnd.
                nextPage=pageResult.getNextPage();
               if (!formalList.isEmpty()){
                   status.onLoadMoreComplete(formalList);
               }
               if (pageResult.isLastPage()){
                   status.onEnd();
               }
            }
        },nextPage)).execute();
    }

    private void loadData() {
        // Posting delays callRefresh until the list view handles its message queue. The refresh
        // then reaches refreshFormal through the callback set in initList.
        recyclerView.post(()-> refresh());
    }

    private void refresh(){
        recyclerView.callRefresh();
    }

    /**
     * String concatenation turns a null title or time into the text "null" instead of passing null
     * to setText. The tag area is cleared first so tags from an earlier page do not pile up. Each
     * order string is inflated with orderLayout as its layout parent but not attached, so it takes
     * that layout's params, and is then added.
     */
    private void bindTask(MyOwnerFormalTask task){
        String title=task.getTitle();
        List<String> orders=task.getOrder();
        String time=task.getTaskTime();
        titleView.setText(""+title);
        timeView.setText(""+time);
        orderLayout.removeAllViews();
        for (String orderString:orders){
            TextView tagView=(TextView) LayoutInflater.from(activity).inflate(R.layout.tag_task,orderLayout,false);
            tagView.setText(orderString);
            orderLayout.addView(tagView);
        }
    }
}
