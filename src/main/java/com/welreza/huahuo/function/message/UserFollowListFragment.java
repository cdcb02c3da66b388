/*
 * Shows one paged follow list whose kind comes from the "type" argument, loading pages from
 * UserFollowsRequest into a list that backs the adapter. The first page is requested when the view
 * is first built, and again on reloadOnShow after a reset. Each result appends items, advances the
 * page counter and recomputes the tab dot through the host's FollowDotListener. Lists of any type
 * other than 0 get a swipe action that removes an entry at once and sends an unfollow request,
 * putting the entry back if the request fails. Tapping a row opens a private conversation with
 * that user.
 */
package com.welreza.huahuo.function.message;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.BaseFragment;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.function.message.adapter.UserFollowAdapter;
import com.welreza.huahuo.function.message.bean.UserFollowBean;
import com.welreza.huahuo.function.message.bean.UserFollowsBean;
import com.welreza.huahuo.function.message.request.FollowUserRequest;
import com.welreza.huahuo.function.message.request.UserFollowsRequest;
import com.welreza.huahuo.function.relation.NotStrangersManager;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.ResourceUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.view.swipelist.SwipeMenu;
import com.welreza.huahuo.view.swipelist.SwipeMenuCreator;
import com.welreza.huahuo.view.swipelist.SwipeMenuItem;
import com.welreza.huahuo.view.swipelist.SwipeMenuListView;
import com.renrerel.devkit.httplibrary.annotations.Fail;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户关注列表fragment
 */
public class UserFollowListFragment extends BaseFragment {

    /**
     * 列表类型，对应页面位置
     */
    private int listType;

    private View rootView;

    private SwipeMenuListView listView;

    private View noDataView;

    private UserFollowAdapter followAdapter;

    /**
     * Handed to the adapter, so every change is made on this list and followed by
     * notifyDataSetChanged.
     */
    private List<UserFollowBean> follows = new ArrayList<>();

    // 列表开启时间 open list time in milliseconds
    private long openTime;

    // 当前页号
    private int currentPage;

    public static UserFollowListFragment newInstance(int listType) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", listType);
        UserFollowListFragment fragment = new UserFollowListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FollowDotListener) {
            dotListener = (FollowDotListener) activity;
        }
    }

    @Override
    public void onHidden() {
        super.onHidden();
    }

    @Override
    public void reloadOnShow() {
        super.reloadOnShow();
        // 重置状态。
        follows.clear();
        if (followAdapter != null) {
            followAdapter.notifyDataSetChanged();
        }
        // Resets to page 1 with an emptied list, so the next result fills the list from scratch
        // instead of appending to old rows.
        currentPage = 1;
        long time = System.currentTimeMillis();

        // Skipped while detached, and within 500 ms of the view's creation, when onCreateView has
        // just requested page 1 itself. For example, a reload 300 ms after opening sends nothing.
        if (isAdded() && (time - openTime) > 500) {
            Task.create(this).after(new UserFollowsRequest(listType, String.valueOf(currentPage))).execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept; a later call returns the same view without reloading.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user_follow, container, false);
            listType = getArguments().getInt("type");
            openTime = System.currentTimeMillis();
            currentPage = 1;

            initViews(rootView);
            // Type 0 gets no swipe menu, so only the other two lists offer the unfollow action.
            if (listType != 0) {
                initSwipeMenu();
            }
            Task.create(this).after(new UserFollowsRequest(listType, String.valueOf(currentPage))).execute();

        }
        return rootView;
    }

    private void initViews(View view) {
        listView = (SwipeMenuListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener((parent, view1, position, id) -> onItemClick(parent, view1, position, id));
        noDataView = view.findViewById(R.id.no_data);
        listView.setLoadMoreListener(()->loadMore());

        followAdapter = new UserFollowAdapter(getActivity(), follows, listType);
        listView.setAdapter(followAdapter);
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position counts header rows; subtracting them gives the index into follows, and a
        // tap on a header is ignored.
        int actualPosition = position - listView.getHeaderViewsCount();
        if (actualPosition < 0) {
            return;
        }
        UserFollowBean bean = (UserFollowBean) followAdapter.getItem(actualPosition);
        RongMessageHelper.openConversation(getActivity(), Conversation.ConversationType.PRIVATE, bean.getUid(), bean.getNickName());
    }

    private void loadMore() {
        // Requests currentPage, which already points past the last page received. It stops once
        // the latest result reports itself as the last page.
        if (!followsPage.isLastPage()) {
            Task.create(this).after(new UserFollowsRequest(listType, String.valueOf(currentPage))).execute();
        }
    }

    private UserFollowsBean followsPage;

    @Result(UserFollowsRequest.class)
    public void onUserFollowListResult(UserFollowsBean followsBean) {
        followsPage = followsBean;
        // An empty first page shows the empty view. An empty later page only hides it and appends
        // nothing.
        if (currentPage == 1 && followsBean.getList().size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
            follows.addAll(followsBean.getList());
            followAdapter.notifyDataSetChanged();
        }

        // Incremented after every result, empty or not, so a load-more after page 2 asks for page
        // 3.
        currentPage++;
        updateDot();
    }

    /**
     * 初始化左滑菜单
     */
    private void initSwipeMenu() {
        SwipeMenuCreator creator = menu -> buildDeleteMenu(menu);
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener((position, menu, index) -> deleteFollow(position, menu, index));
    }

    private static void buildDeleteMenu(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(MyApplication.getAppContext().getApplicationContext());
        // set item background
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF8, 0xE7, 0x1C)));
        // set item width
        deleteItem.setWidth(DensityUtils.dp2px(65.0F));
        deleteItem.setTitle(ResourceUtils.getString(R.string.title_follow_cancel));
        deleteItem.setTitleSize(12);
        deleteItem.setTitleColor(Color.BLACK);
        // add to menu
        menu.addMenuItem(deleteItem);
    }

    /**
     * Removes the row before the server answers, using position directly as the index into
     * follows, and keeps the removed bean so it can be restored.
     */
    private void deleteFollow(int position, SwipeMenu menu, int index) {

        UserFollowBean bean = (UserFollowBean) followAdapter.getItem(position);
        follows.remove(position);
        followAdapter.notifyDataSetChanged();

        Task.create(this).after(new FollowUserRequest(new ResultListener() {

            @Override
            public void result(Object obj) {
                onUnfollowed((JSONObject) obj);
            }

            @Override
            public void fail(ResultCode resultCode) {
                // Reinserts at the old index, clamped to the current size. Removing index 3 from
                // four rows, with the list shrunk to two by the time the request fails, puts the
                // row back at index 2.
                follows.add(Math.min(position, follows.size()), bean);
                followAdapter.notifyDataSetChanged();
                noDataView.setVisibility(View.GONE);
                updateDot();
            }

            public void onUnfollowed(JSONObject json) {
                followAdapter.notifyDataSetChanged();
                updateDot();
                // After a successful unfollow, the user is added to the non-stranger relation
                // store.
                NotStrangersManager.getInstance().addNonStranger(bean.getUid());

            }

        }, bean.getUid(), "1")).execute();

        // Runs right after the request is queued, so the empty view shows as soon as the last row
        // is removed; a failure hides it again.
        if (follows.isEmpty()) {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    private void updateDot() {
        // This list's tab dot stays on while any loaded entry is still flagged new.
        if (hasNewFollow()) {
            dotListener.showDot(listType);
        } else {
            dotListener.hideDot(listType);
        }
    }

    private boolean hasNewFollow() {
        for (UserFollowBean bean : follows) {
            if (bean.isNew()) {
                return true;
            }
        }
        return false;
    }

    private FollowDotListener dotListener;

    /**
     * 通知tip，新关注消息。
     */
    public interface FollowDotListener {
        void showDot(int position);
        void hideDot(int position);
    }

    @Fail
    public void onFail(ResultCode code) {
        ToastUtils.showToast(code.toString());
    }
}
