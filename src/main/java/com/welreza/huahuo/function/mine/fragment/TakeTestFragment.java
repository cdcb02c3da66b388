/*
 * Shows the take-a-test tab as a RecyclerView whose adapter starts empty, with one fixed header
 * row for the voice card. When a UserCheckRequest result arrives, the annotated handler replaces
 * the adapter data with its list. Tapping the header opens VoiceCardActivity with cardId, but only
 * when cardId has text.
 */
package com.welreza.huahuo.function.mine.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.BaseFragment;
import com.welreza.huahuo.function.mine.adapter.TakeTestAdapter;
import com.welreza.huahuo.function.mine.entity.TakeTestRO;
import com.welreza.huahuo.function.mine.request.UserCheckRequest;
import com.welreza.huahuo.function.voicecard.VoiceCardActivity;
import com.renrerel.devkit.httplibrary.annotations.Fail;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.httplibrary.error.ResultCode;

import java.util.ArrayList;

/**
 * «动动手指测一测» tab 下的 Fragment
 */

public class TakeTestFragment extends BaseFragment {

    private View rootView;
    private TakeTestAdapter adapter;
    private RecyclerView recyclerView;
    private TextView resultView;
    private String cardId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and kept across view recreation, while initViews
        // runs again on every call.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_user_space_take_test, container, false);
        }
        initViews();
        return rootView;
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rc);
        // The adapter is created over an empty list so that the header can be attached before any
        // result arrives.
        adapter = new TakeTestAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The header reuses the item_take_test row layout, with a fixed icon and title. Its
        // tv_result view is kept for later use.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.item_take_test, null);
        ((ImageView) header.findViewById(R.id.iv)).setImageResource(R.drawable.long_play);
        ((TextView) header.findViewById(R.id.tv_title)).setText(R.string.voice_card_of_him);
        resultView = (TextView) header.findViewById(R.id.tv_result);
        header.setOnClickListener(this::onHeaderClick);
        // The header is inserted at position 0 so that it sits above every result row.
        adapter.addHeaderView(header, 0);
    }

    private void onHeaderClick(View v) {
        // TextUtils.isEmpty treats null and "" alike, so taps do nothing until cardId holds text.
        if (!TextUtils.isEmpty(cardId)) {
            VoiceCardActivity.start(getActivity(), cardId);
        }
    }

    /**
     * 结果正确返回时调用
     */
    @Result(UserCheckRequest.class)
    public void onTakeTestResult(TakeTestRO ro) {
        // A null result, a null list or an empty list leaves the rows already shown untouched.
        // Only a non-empty list replaces them.
        if (ro != null && ro.getList() != null && !ro.getList().isEmpty()) {
            //处理数据源
            adapter.setNewData(ro.getList());
        }
    }

    /**
     * 网络请求失败时调用
     */
    @Fail
    public void onFail(ResultCode resultCode) {
    }

}
