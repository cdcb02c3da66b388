/*
 * Shows a list of tasks fetched once by a single request, with pull-down refresh turned off and no
 * load-more handler. onAttach keeps the Activity, onCreateView finds the list and the no-data
 * hint, and onActivityCreated then calls loadData, which needs both views. A successful response
 * adds all missions and closes the list. A null or empty mission list, or a failed request, shows
 * the no-data hint instead.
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
import com.welreza.huahuo.function.mine.adapter.MasterTaskProvider;
import com.welreza.huahuo.function.mine.bean.MasterTask;
import com.welreza.huahuo.function.mine.bean.MasterTaskWrapper;
import com.welreza.huahuo.function.mine.request.MasterMissionRequest;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.util.List;

public class MasterTaskFragment extends BaseFragment {

    private Activity activity;
    private View rootView;
    private HuaHuoRecyclerView<MasterTask> recyclerView;
    private TextView noDataView;

    public static MasterTaskFragment newInstance() {
        return new MasterTaskFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity. It is used for inflation, for the item provider and for
        // the layout manager.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_master_task, null);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    private void initViews() {
        recyclerView = (HuaHuoRecyclerView<MasterTask>) rootView.findViewById(R.id.recyclerView);
        noDataView = (TextView) rootView.findViewById(R.id.tvNoData);
        MasterTaskProvider taskProvider = new MasterTaskProvider(activity);
        recyclerView.bindProvider(taskProvider);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        //隐藏该控件上的下推刷新的Header
        recyclerView.enablePullDownReFresh(false);
    }


    /**
     * Sends a single request and never retries. On failure only the no-data text changes, with no
     * toast and no change to the list.
     */
    private void loadData() {
        Task.create(this).with(new MasterMissionRequest(new ResultListener() {
            @Override
            public void result(Object result) {
                bindTasks((MasterTaskWrapper) result);
            }

            @Override
            public void fail(ResultCode error) {
                noDataView.setVisibility(View.VISIBLE);
            }

            public void bindTasks(MasterTaskWrapper result) {
                List<MasterTask> missions = result.getMissions();
                // A null list and an empty list are handled the same way, and both return before
                // the list is touched.
                if (missions == null || missions.isEmpty()) {
                    noDataView.setVisibility(View.VISIBLE);
                    return;
                }
                // addData appends to whatever the list already holds. onEnd then puts the list
                // into its end state, since this screen has no further pages.
                recyclerView.addData(missions);
                recyclerView.onEnd();
                noDataView.setVisibility(View.GONE);

            }
        })).execute();
    }
}
