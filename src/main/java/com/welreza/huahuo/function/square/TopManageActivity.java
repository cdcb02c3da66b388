/*
 * Activity that shows a paged list of topics. Without a keyword it loads followed topics through
 * TopicFollowingListRequest. With a non-empty keyword it loads search results through
 * TopicSearchRequest and wraps them in a TopicsPageWrapper, so both sources go through the same
 * refresh and load-more handlers. A refresh always asks for the first page, while load-more sends
 * the nextPage token saved from the previous response. Tapping a topic opens TopicActivity only in
 * keyword mode, and the list receives the activity's resume, pause and destroy events.
 */
package com.welreza.huahuo.function.square;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.component.CommonToolBar;
import com.welreza.huahuo.function.search.bean.SearchTopic;
import com.welreza.huahuo.function.search.request.TopicSearchRequest;
import com.welreza.huahuo.function.square.adapter.TopicProvider;
import com.welreza.huahuo.function.square.bean.TopicInfo;
import com.welreza.huahuo.function.square.bean.TopicsPage;
import com.welreza.huahuo.function.square.bean.TopicsPageWrapper;
import com.welreza.huahuo.function.square.request.TopicFollowingListRequest;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.ImageUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.schedule.ScheduleRunnable;
import com.renrerel.devkit.schedule.Task;

public class TopManageActivity extends SystemBarTintActivity {

    /**
     * Intent extra key for the keyword, written by start and read back in onCreate.
     */
    private static final String KET_WORD = "keyword";

    private HuaHuoRecyclerView<TopicInfo> topicList;

    private String keyword;

    /**
     * Page token from the latest successful page response; both handlers overwrite it, and
     * load-more sends it.
     */
    private String nextPage;

    /**
     * Opens the screen with a keyword, which changes the title; only a non-empty keyword switches
     * the list to search results, so an empty string still shows followed topics.
     */
    public static void start(Context context, String keyWord) {
        Intent intent = new Intent(context, TopManageActivity.class);
        intent.putExtra(KET_WORD, keyWord);
        context.startActivity(intent);
    }

    /**
     * Opens the screen with no extra, so onCreate sets keyword to "" and followed topics are
     * listed under the default title.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TopManageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_manage);
        Intent intent = getIntent();
        keyword = intent.getStringExtra(KET_WORD);
        CommonToolBar toolBar = findViewById(R.id.toolbar);
        // A missing extra is turned into "" so that later TextUtils.isEmpty checks and
        // TopicsPageTask always get a non-null keyword; the title changes only when the extra was
        // supplied.
        if (keyword == null) {
            keyword = "";
        } else {
            toolBar.setTitleText(getResources().getString(R.string.str_more_topic));
        }
        topicList = findViewById(R.id.recycler);
        TopicProvider provider = new TopicProvider();
        // The provider hands over an untyped item, which is cast to TopicInfo before being routed
        // to onTopicClick.
        provider.setItemClickListener((view, item, position) -> onTopicClick(view, (TopicInfo) item, position));
        topicList.bindProvider(provider);

        topicList.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets a 10dp gap on its left, right and top and none at the bottom, so
                // rows are separated by their top gaps.
                outRect.left = DensityUtils.dp2px(10.0F);
                outRect.right = DensityUtils.dp2px(10.0F);
                outRect.top = DensityUtils.dp2px(10.0F);
            }
        });

        topicList.setOnRefresh(this::refreshTopics);
        topicList.setRequestMore(this::loadMoreTopics);
        // Posted so the first load starts after onCreate has returned, not while the layout is
        // still being set up.
        topicList.post(this::refreshList);
    }



    /**
     * Acts only in keyword mode; in followed-topics mode taps do nothing. The topic name is
     * formatted with ImageUtils before it is passed on, and this screen then closes.
     */
    private void onTopicClick(View itemView, TopicInfo itemData, int itemPosition) {
        if (!TextUtils.isEmpty(keyword)) {
            TopicActivity.start(this, ImageUtils.formatTopicName(this, itemData.getTopicName()));
            finish();
        }
    }

    private void refreshTopics(OnRefreshStatus status) {
        // A refresh always passes "" as the page token, so the first page is requested whatever
        // nextPage holds.
        Task.create(this)
                .with(new TopicsPageTask("", keyword, new ResultListener<TopicsPageWrapper>() {
                    @Override
                    public void result(TopicsPageWrapper result) {
                        handlePage(result);
                    }

                    public void handlePage(TopicsPageWrapper result) {
                        TopicsPage topicsPage = result.getFollowingTopicsPage();
                        // A missing page or list counts as an empty result, and nextPage is left
                        // unchanged.
                        if (topicsPage == null || topicsPage.getList() == null) {
                            status.onEmpty();
                            return;
                        }
                        nextPage = topicsPage.getNextPage();
                        //需将数据传出去
                        status.onComplete(topicsPage.getList());
                        // After delivering the last page, the list is told it has reached its end
                        // so no load-more is requested.
                        if (topicsPage.isLastPage()) {
                            topicList.onEnd();
                        }
                    }

                    @Override
                    public void fail(ResultCode resultCode) {
                        // The result code's text is shown as a toast before the refresh is marked
                        // as failed.
                        ToastUtils.show(resultCode.toString());
                        status.onError();
                    }
                })).execute();
    }

    private void loadMoreTopics(OnLoadMoreStatus status) {
        // Continues from the token saved by the previous page, using the same keyword choice as
        // the refresh.
        Task.create(this)
                .with(new TopicsPageTask(nextPage, keyword, new ResultListener<TopicsPageWrapper>() {
                    @Override
                    public void result(TopicsPageWrapper result) {
                        handlePage(result);
                    }

                    public void handlePage(TopicsPageWrapper result) {
                        TopicsPage topicsPage = result.getFollowingTopicsPage();
                        // A missing page or list ends loading instead of failing, so the user is
                        // not offered a retry.
                        if (topicsPage == null || topicsPage.getList() == null) {
                            status.onEnd();
                            return;
                        }
                        nextPage = topicsPage.getNextPage();
                        //需将数据传出去
                        status.onLoadMoreComplete(topicsPage.getList());
                        // The last page is appended first and then the end is signalled.
                        if (topicsPage.isLastPage()) {
                            status.onEnd();
                        }
                    }

                    @Override
                    public void fail(ResultCode resultCode) {
                        ToastUtils.show(resultCode.toString());
                        status.onFail();
                    }
                })).execute();
    }


    /**
     * Wraps exactly one request: the constructor builds the search request when the keyword is
     * non-empty and the following-list request otherwise, so only one of the two fields is ever
     * non-null.
     */
    private class TopicsPageTask extends ScheduleRunnable {

        private TopicFollowingListRequest followingRequest;

        private TopicSearchRequest searchRequest;

        public TopicsPageTask(String page, String keyword, ResultListener<TopicsPageWrapper> listener) {
            if (TextUtils.isEmpty(keyword)) {
                followingRequest = new TopicFollowingListRequest(page, listener);
            } else {
                // Search results are adapted into a TopicsPageWrapper so the caller's listener
                // sees the same type as for followed topics.
                searchRequest=new TopicSearchRequest(keyword, page, new ResultListener<SearchTopic>() {
                    @Override
                    public void result(SearchTopic result) {
                        handleTopic(result);
                    }

                    public void handleTopic(SearchTopic result) {
                        TopicsPageWrapper wrapper = new TopicsPageWrapper();
                        // The wrapper is still delivered when the result or its page is null, but
                        // with no page set, so the caller takes its empty or end path.
                        if (result != null && result.getTopicsPage() != null) {
                            wrapper.setFollowingTopicsPage(result.getTopicsPage());
                        }
                        listener.result(wrapper);
                    }

                    @Override
                    public void fail(ResultCode resultCode) {
                        listener.fail(resultCode);
                    }
                });
            }
        }

        @Override
        protected void scheduleRun() throws Exception {
            if(searchRequest!=null){
                // The task's host is handed to the request before it runs, so the request runs
                // under the same host as this task.
                searchRequest.setTaskHost(getTaskHost());
                searchRequest.run();
            }
            if(followingRequest!=null){
                followingRequest.setTaskHost(getTaskHost());
                followingRequest.run();
            }
        }

        /**
         * Cancels whichever request was built; the other field is null and is skipped.
         */
        @Override
        public void cancel() {
            if(followingRequest!=null){
                followingRequest.cancel();
            }
            if(searchRequest!=null){
                searchRequest.cancel();;
            }
        }
    }



    /**
     * Target of the posted first load in onCreate; it asks the list to start a refresh.
     */
    private void refreshList() {
        topicList.callRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The field is set in onCreate, and the null check keeps these lifecycle calls harmless if
        // it was never assigned.
        if (topicList != null) {
            topicList.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (topicList != null) {
            topicList.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (topicList != null) {
            topicList.onDestroy();
        }
    }
}
