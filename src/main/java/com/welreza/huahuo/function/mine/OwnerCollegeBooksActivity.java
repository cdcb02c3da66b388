/*
 * Lists the articles of one category, named by the "type" intent extra, with pull-to-refresh and
 * load-more paging. Paging state is kept in two fields. nextPage is a token from each response
 * that is sent with the following request. lastPage stops load-more. refreshBooks resets the token
 * and reports to the refresh status, while loadMoreBooks appends using the stored token.
 * loadInitialData starts the first refresh through the list's own callRefresh.
 */
package com.welreza.huahuo.function.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.mine.adapter.OwnerCollegeProvider;
import com.welreza.huahuo.function.mine.bean.OwnerCollege;
import com.welreza.huahuo.function.mine.bean.OwnerCollegePage;
import com.welreza.huahuo.function.mine.bean.OwnerCollegeWrapper;
import com.welreza.huahuo.function.mine.request.OwnerCollegeArticleRequest;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.schedule.Task;

import java.util.List;

/**
 * 房主小百科
 */
public class OwnerCollegeBooksActivity extends SystemBarTintActivity {
    private HuaHuoRecyclerView bookList;
    private TextView emptyView;
    /**
     * Category key from the intent, sent with every article request.
     */
    private String type;
    /**
     * Page token returned by the last response; "" asks for the first page.
     */
    private String nextPage;
    /**
     * Set from every response. When it is true, loadMoreBooks ends without sending a request.
     */
    private boolean lastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_college_books);
        initViews();
        loadInitialData();
    }

    private void initViews() {
        bookList = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.tvNoData);

        Intent intent = getIntent();
        TextView title = findViewById(R.id.tv_title);
        title.setText(intent.getStringExtra("title"));

        type = intent.getStringExtra("type");
        bookList.bindProvider(new OwnerCollegeProvider(this));
        bookList.enablePullDownReFresh(true);
        bookList.enableLoadMoreBottom(true);
        // Routes the list's callbacks to the two loaders, together with the status object each
        // must complete.
        bookList.setOnRefresh(status -> refreshBooks(OwnerCollegeBooksActivity.this, status));
        bookList.setRequestMore(status -> loadMoreBooks(OwnerCollegeBooksActivity.this, status));

    }

    private void refreshBooks(Context context, OnRefreshStatus status) {
        // Reset before the request is built, because the request takes the token's value when it
        // is constructed. Otherwise a refresh would continue from the last loaded page.
        nextPage = "";
        Task.create(context)
                .after(new OwnerCollegeArticleRequest(new ResultListener<OwnerCollegeWrapper>() {
                    @Override
                    public void result(OwnerCollegeWrapper ownerCollegeWrapper) {
                        handleWrapper(ownerCollegeWrapper);
                    }

                    private void handleWrapper(OwnerCollegeWrapper ownerCollegeWrapper) {
                        OwnerCollegePage ownersPage = ownerCollegeWrapper.getOwnersPage();
                        if (ownersPage != null) {
                            nextPage = ownersPage.getNextPage();
                            lastPage = ownersPage.isLastPage();
                            List<OwnerCollege> list = ownersPage.getList();
                            // The empty view follows only the first page, and the list, empty or
                            // not, is still reported to onComplete.
                            if (list == null || list.isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                            status.onComplete(list);
                        }

                    }

                    @Override
                    public void fail(ResultCode rc) {
                        // A failed refresh reports onError to the list and toasts the server
                        // message.
                        status.onError();
                        ToastUtils.show(rc.getMsg());
                    }
                }, type, nextPage)).execute();
    }

    private void loadMoreBooks(Context context, OnLoadMoreStatus status) {
        // Checked before any request. For example, after a response with isLastPage true, every
        // later scroll to the bottom just calls onEnd.
        if (lastPage) {
            status.onEnd();
            return;
        }
        Task.create(context)
                .after(new OwnerCollegeArticleRequest(new ResultListener<OwnerCollegeWrapper>() {
                    @Override
                    public void result(OwnerCollegeWrapper ownerCollegeWrapper) {
                        handleWrapper(ownerCollegeWrapper);
                    }

                    private void handleWrapper(OwnerCollegeWrapper ownerCollegeWrapper) {

                        if (ownerCollegeWrapper != null) {

                            OwnerCollegePage ownersPage = ownerCollegeWrapper.getOwnersPage();
                            // A missing page counts as a failure, and the tokens stay as they
                            // were, so a retry asks for the same page.
                            if (ownersPage == null) {
                                status.onFail();
                                return;
                            }
                            nextPage = ownersPage.getNextPage();
                            lastPage = ownersPage.isLastPage();
                            List<OwnerCollege> list = ownersPage.getList();
                            // An empty page appends nothing but still updates the tokens. onEnd
                            // follows the append when the response marks the last page.
                            if (list != null && !list.isEmpty()) {
                                status.onLoadMoreComplete(list);
                            }

                            if (lastPage) {
                                status.onEnd();
                            }
                        }
                    }

                    @Override
                    public void fail(ResultCode rc) {
                        status.onFail();
                        ToastUtils.show(rc.getMsg());
                    }
                }, type, nextPage)).execute();

    }

    private void loadInitialData() {
        // Posted to the list's message queue, so callRefresh runs after onCreate returns and goes
        // through the same listener as a user's pull.
        bookList.post(() -> refreshList());
    }

    private void refreshList() {
        bookList.callRefresh();
    }
}
