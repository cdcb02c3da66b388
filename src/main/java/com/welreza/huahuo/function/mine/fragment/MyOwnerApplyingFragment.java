/*
 * Shows a paged list of pending applicants; tapping an entry opens a private chat with that
 * person. loadData posts callRefresh, and the list turns that into refreshApplying. Scrolling runs
 * loadMoreApplying. The two paths share the nextPage cursor, and only the refresh path writes
 * lastPage. The no-data hint is set from the refresh result or shown on refresh failure.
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
import com.welreza.huahuo.function.mine.adapter.MyOwnerApplyingProvider;
import com.welreza.huahuo.function.mine.bean.MyOwnerApplingWrapper;
import com.welreza.huahuo.function.mine.bean.MyOwnerApplyingBean;
import com.welreza.huahuo.function.mine.bean.MyOwnerApplyingPage;
import com.welreza.huahuo.function.mine.request.MyOwnerApplyingListRequest;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.schedule.Task;

import io.rong.imlib.model.Conversation;

import java.util.List;

public class MyOwnerApplyingFragment extends BaseFragment {

    private Activity activity;
    private View rootView;
    private HuaHuoRecyclerView<MyOwnerApplyingBean> recyclerView;
    private TextView noDataView;

    /**
     * Page cursor taken from the latest response. refreshApplying resets it to request the first
     * page.
     */
    private String nextPage="";
    /**
     * Written only from refresh responses. When it is true, loadMoreApplying reports the end
     * without a request.
     */
    private boolean lastPage=false;

    public static MyOwnerApplyingFragment newInstance() {
        return new MyOwnerApplyingFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity. It is used for inflation, for the provider and for the
        // layout manager.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_my_owner_appling, null);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    private void initViews(){
        recyclerView=(HuaHuoRecyclerView<MyOwnerApplyingBean>)rootView.findViewById(R.id.recyclerView);
        noDataView=(TextView) rootView.findViewById(R.id.tvNoData);
        MyOwnerApplyingProvider applyingProvider=new MyOwnerApplyingProvider(activity);
        // The cast gives the lambda its target type, the provider's generic click-listener
        // interface for this bean type.
        applyingProvider.setItemClickListener((ItemProvider.OnItemClickListener<MyOwnerApplyingBean>) (view,item,position)->onApplyingItemClick(view,item,position));
        recyclerView.bindProvider(applyingProvider);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setOnRefresh(status->refreshApplying(status));
        recyclerView.setRequestMore(status->loadMoreApplying(status));
    }

    private void onApplyingItemClick(View view, MyOwnerApplyingBean item, int position){
        // Opens a private conversation keyed by the item's uid and titled with the applicant's
        // nickname.
        RongMessageHelper.openConversation(context, Conversation.ConversationType.PRIVATE,item.getUid(),item.getApplyNickName());
    }

    /**
     * Clears the cursor before the request is built, so the refresh always starts from the first
     * page.
     */
    private void refreshApplying(OnRefreshStatus status){
        nextPage="";
        Task.create(this).after(new MyOwnerApplyingListRequest(new ResultListener() {
            @Override
            public void result(Object result) {
                bindApplyingPage((MyOwnerApplingWrapper) result);
            }

            @Override
            public void fail(ResultCode error) {
                status.onError();
                ToastUtils.show(error.getMsg());
                // A refresh failure ends the refresh state, shows the error text and shows the
                // no-data hint, whatever rows were there before.
                noDataView.setVisibility(View.VISIBLE);
            }



            // Stores the cursor and last-page flag from the response, shows the no-data hint only
            // when the page is empty, and passes the page list to onComplete.
            public void bindApplyingPage(MyOwnerApplingWrapper result){
                MyOwnerApplyingPage resultPage=result.getOwnersPage();
                List<MyOwnerApplyingBean> applyingList=resultPage.getList();
                nextPage=resultPage.getNextPage();
                lastPage=resultPage.isLastPage();
                if (applyingList.isEmpty()){
                    noDataView.setVisibility(View.VISIBLE);
                }else{
                    noDataView.setVisibility(View.GONE);
                }
                status.onComplete(applyingList);
            }
        },nextPage)).execute();
    }

    /**
     * Once a refresh has reported the last page, this ends at once without a request.
     */
    private void loadMoreApplying(OnLoadMoreStatus status){
        if (lastPage){
            status.onEnd();
            return;
        }
        Task.create(this).after(new MyOwnerApplyingListRequest(new ResultListener() {
            @Override
            public void result(Object result) {
                bindApplyingPage((MyOwnerApplingWrapper) result);
            }

            @Override
            public void fail(ResultCode error) {
                status.onFail();
                ToastUtils.show(error.getMsg());
            }



            public void bindApplyingPage(MyOwnerApplingWrapper result){
                MyOwnerApplyingPage resultPage=result.getOwnersPage();
                // A missing page counts as a failed load. The cursor stays as it was, so the next
                // attempt repeats the same request.
                if (resultPage == null) { status.onFail(); return; }
                List<MyOwnerApplyingBean> applyingList=resultPage.getList();
                // This path moves the cursor forward but leaves the lastPage field alone. The end
                // of the list is reported through status.onEnd when the page says it is the last.
                nextPage=resultPage.getNextPage();
                if(!applyingList.isEmpty()){
                    status.onLoadMoreComplete(applyingList);
                }
                if (resultPage.isLastPage()){
                    status.onEnd();
                }
            }
        },nextPage)).execute();
    }

    private void loadData() {
        // Posting delays callRefresh until the list view handles its message queue. The refresh
        // then arrives through the callback registered in initViews.
        recyclerView.post(()->refresh());
    }

    private void refresh(){
        recyclerView.callRefresh();
    }
}
