/*
 * Shows a paged list of users fetched by FriendMomentListRequest, each row drawn by
 * FriendMomentItemProvider. The recycler view calls refreshData on refresh and loadMoreData when
 * it needs the next page; both send the request and report the outcome through the status object
 * the view passed in. Paging relies on shared state: every successful response overwrites
 * nextPage, a load-more request sends that value, and a refresh always sends an empty string to
 * start from the beginning. The first refresh starts automatically after onCreate returns.
 */
package com.welreza.huahuo.function.friendmoment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.component.CommonToolBar;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.friendmoment.provider.FriendMomentItemProvider;
import com.welreza.huahuo.function.friendmoment.request.FriendMomentListRequest;
import com.welreza.huahuo.function.friendmoment.bean.FriendMomentWrapper;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.schedule.Task;

import java.util.List;

public class FriendMomentActivity extends SystemBarTintActivity {

    private CommonToolBar toolBar;
    private HuaHuoRecyclerView<UserInfo> recyclerView;
    /**
     * Cursor for the following page as returned by the server; it is only set after a response
     * arrives, so before the first refresh loadMoreData would send null.
     */
    private String nextPage;

    public static void start(Context context) {
        Intent intent = new Intent(context, FriendMomentActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitiy_friend_in_room);

        recyclerView = findViewById(R.id.recycler);
        toolBar = findViewById(R.id.title_bar);
        toolBar.setTitleText(getString(R.string.str_friend_moment));

        recyclerView.bindProvider(new FriendMomentItemProvider());
        // Every item gets a 15 dp left inset and a 10 dp top inset, converted to pixels by
        // DensityUtils.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = DensityUtils.dp2px(15.0f);
                outRect.top = DensityUtils.dp2px(10.0f);
            }
        });
        recyclerView.setOnRefresh((status) -> refreshData(status));
        recyclerView.setRequestMore((status) -> loadMoreData(status));
        // Posting runs the refresh on a later pass of the main thread, after onCreate has
        // returned, instead of during setup.
        recyclerView.post(() -> autoRefresh());
    }

    private void refreshData(OnRefreshStatus onRefreshStatus) {
        Task.create(this)
                .after(new FriendMomentListRequest(new ResultListener<FriendMomentWrapper>() {
                    @Override
                    public void result(FriendMomentWrapper resp) {
                        // A null response or null page reports empty, and so does a page with zero
                        // items, so the view gets the same empty signal in each case.
                        if (resp != null && resp.getUsersPage() != null) {
                            FriendMomentWrapper.FriendMoment usersPage = resp.getUsersPage();
                            nextPage = usersPage.getNextPage();
                            List<UserInfo> list = usersPage.getList();
                            if (list != null && list.size() > 0) {
                                onRefreshStatus.onComplete(list);
                            } else {
                                onRefreshStatus.onEmpty();
                            }

                            // The end marker is signalled on the recycler view itself rather than
                            // through the refresh status.
                            if (usersPage.isLastPage()) {
                                recyclerView.onEnd();
                            }
                        } else {
                            onRefreshStatus.onEmpty();
                        }
                    }

                    @Override
                    public void fail(ResultCode code) {
                        // A failure both marks the refresh as errored and shows the result code's
                        // text as a toast.
                        onRefreshStatus.onError();
                        ToastUtils.show(code.toString());
                    }
                }, ""))
                .execute();
    }

    private void loadMoreData(OnLoadMoreStatus loadMoreStatus) {
        Task.create(this)
                .after(new FriendMomentListRequest(new ResultListener<FriendMomentWrapper>() {
                    @Override
                    public void result(FriendMomentWrapper resp) {
                        if (resp != null && resp.getUsersPage() != null) {
                            FriendMomentWrapper.FriendMoment usersPage = resp.getUsersPage();
                            // The cursor advances with each load-more response, so the next call
                            // continues from here; for example page 1 yields a cursor, page 2 is
                            // requested with it and returns the cursor for page 3.
                            nextPage = usersPage.getNextPage();
                            List<UserInfo> list = usersPage.getList();
                            if (list != null && list.size() > 0) {
                                loadMoreStatus.onLoadMoreComplete(list);
                            }

                            if (usersPage.isLastPage()) {
                                loadMoreStatus.onEnd();
                            }
                        } else {
                            // A missing response or page counts as a failed load here, whereas
                            // refreshData treats the same case as empty.
                            loadMoreStatus.onFail();
                        }
                    }

                    @Override
                    public void fail(ResultCode code) {
                        loadMoreStatus.onFail();
                        ToastUtils.show(code.toString());
                    }
                }, nextPage))
                .execute();
    }

    /**
     * Used only for the first load, posted from onCreate.
     */
    private void autoRefresh() {
        recyclerView.callRefresh();
    }
}
