/*
 * Builds the header of a search result page, with a horizontal row of matching users and a short
 * list of matching topics, both fetched for the current keyword. setKeyword stores the keyword and
 * posts a refresh to each recycler. Each refresh runs a request whose result either fills and
 * shows its section or hides it, and reports that through SectionVisibilityListener. Users page
 * through the nextPage cursor. Topics never page and show at most three items, with a footer that
 * opens topic management.
 */
package com.welreza.huahuo.function.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.search.bean.SearchTopic;
import com.welreza.huahuo.function.search.bean.UserSearch;
import com.welreza.huahuo.function.search.bean.UsersPages;
import com.welreza.huahuo.function.search.provider.SearchTopicProvider;
import com.welreza.huahuo.function.search.provider.UserSearchProvider;
import com.welreza.huahuo.function.search.request.TopicSearchRequest;
import com.welreza.huahuo.function.search.request.UserSearchRequest;
import com.welreza.huahuo.function.square.TopManageActivity;
import com.welreza.huahuo.function.square.TopicActivity;
import com.welreza.huahuo.function.square.bean.TopicInfo;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.List;

public class SearchHeaderView extends FrameLayout {
    private HuaHuoRecyclerView<UserInfo> userRecycler;
    private HuaHuoRecyclerView<TopicInfo> topicRecycler;
    /**
     * Starts empty until setKeyword is called. Every request reads it when it runs, and so does
     * the more footer when it is clicked.
     */
    private String keyword = "";
    /**
     * Paging cursor taken from the latest user response and sent by loadMoreUsers. The first-page
     * request sends "" instead.
     */
    private String nextPage = "";
    /**
     * Created once and reused. It is attached as the topic footer only when at least three topics
     * come back.
     */
    private TopicMoreView moreView;
    private TextView userTitleView;
    private TextView topicTitleView;

    public SearchHeaderView(Context context, SectionVisibilityListener listener) {
        super(context);
        // Attaches the inflated layout to this frame, so the findViewById calls below can find its
        // children.
        LayoutInflater.from(context).inflate(R.layout.layout_search_header, this, true);
        moreView = new TopicMoreView(context, v -> openTopicManage(context, v));
        userTitleView = findViewById(R.id.tv_user_title);
        topicTitleView = findViewById(R.id.tv_topic_title);
        userRecycler = findViewById(R.id.recycler_header);
        userRecycler.bindProvider(new UserSearchProvider());
        userRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Every user item gets 10dp of space on the left, top and bottom but none on the right, so
        // the gap between items comes only from the left offsets.
        userRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = DensityUtils.dpToPx(10.0F);
                outRect.top = DensityUtils.dpToPx(10.0F);
                outRect.bottom = DensityUtils.dpToPx(10.0F);
            }
        });
        userRecycler.setLoadMoreBottom(new EmptyLoadMoreView());
        userRecycler.setOnRefresh(status -> loadUsers(context, listener, status));
        userRecycler.setRequestMore(status -> loadMoreUsers(context, status));

        topicRecycler = findViewById(R.id.recycler_topic);
        // The provider's callback passes its own keyword argument, which shadows the field, and
        // that value is what opens TopicActivity.
        topicRecycler.bindProvider(new SearchTopicProvider(keyword -> openTopic(context, keyword)));
        topicRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = DensityUtils.dpToPx(10.0F);
                outRect.right = DensityUtils.dpToPx(10.0F);
                // Only views with the ll_topic_content id get the extra 10dp of top space. Any
                // other view, such as the more footer, gets only the side offsets.
                if (view.getId() == R.id.ll_topic_content) {
                    outRect.top = DensityUtils.dpToPx(10.0F);
                }
            }
        });
        topicRecycler.setLoadMoreBottom(new EmptyLoadMoreView());
        topicRecycler.setOnRefresh(status -> loadTopics(context, listener, status));
        // Topics never page: load-more ends the list at once (completing it empty made the footer ask again every frame).
        topicRecycler.setRequestMore(status -> endPaging(status));
    }

    private void openTopicManage(Context context, View v) {
        // Reads the keyword field at click time, so the search that is current when the footer is
        // tapped is the one passed on.
        TopManageActivity.start(context, keyword);
    }

    private void loadUsers(Context context, SectionVisibilityListener listener, OnRefreshStatus status) {
        // Sends an empty cursor so the server returns the first page. The cursor from the response
        // is stored for later load-more calls.
        Task.create(context).with(new UserSearchRequest(keyword, "", new ResultListener<UserSearch>() {
            @Override
            public void result(UserSearch userSearch) {
                handleUsers(userSearch);
            }

            public void handleUsers(UserSearch userSearch) {
                // A missing page object is treated the same as no results: refresh completes empty
                // and the user section is hidden.
                if (userSearch.getUsersPages() != null) {
                    UsersPages usersPages = userSearch.getUsersPages();
                    nextPage = usersPages.getNextPage();
                    if (usersPages.getList() != null && usersPages.getList().size() > 0) {
                        status.onComplete(usersPages.getList());
                        userRecycler.setVisibility(View.VISIBLE);
                        userTitleView.setVisibility(View.VISIBLE);
                        listener.setUserSectionVisible(true);
                    } else {
                        userRecycler.setVisibility(View.GONE);
                        userTitleView.setVisibility(View.GONE);
                        listener.setUserSectionVisible(false);
                        // Ends the refresh with no items, so the list shows nothing for this
                        // keyword.
                        status.onComplete();
                    }

                    // Checked after the refresh has completed, whether the list was empty or not,
                    // so the footer stops asking for more once the server marks the last page.
                    if (usersPages.isLastPage()) {
                        userRecycler.onEnd();
                    }
                } else {
                    status.onComplete();
                    listener.setUserSectionVisible(false);
                    userRecycler.setVisibility(View.GONE);
                    userTitleView.setVisibility(View.GONE);
                }
            }

            @Override
            public void fail(ResultCode code) {
                // Stops the refresh without touching visibility or the listener, so the section
                // keeps whatever state the previous keyword left it in.
                status.onComplete();
                ToastUtils.show(code.toString());
            }
        })).execute();
    }

    private void loadMoreUsers(Context context, OnLoadMoreStatus status) {
        // Sends the cursor from the previous response to get the next page of users.
        Task.create(context).with(new UserSearchRequest(keyword, nextPage, new ResultListener<UserSearch>() {
            @Override
            public void result(UserSearch userSearch) {
                handleUsers(userSearch);
            }

            public void handleUsers(UserSearch userSearch) {
                if (userSearch.getUsersPages() != null) {
                    // The cursor is advanced before the items are appended, so the next load-more
                    // asks for the page after this one.
                    nextPage = userSearch.getUsersPages().getNextPage();
                    UsersPages usersPages = userSearch.getUsersPages();
                    status.onLoadMoreComplete(usersPages.getList());
                    if (usersPages.isLastPage()) {
                        status.onEnd();
                    }
                } else {
                    // With no page object there is nothing more to fetch, so paging ends.
                    status.onEnd();
                }
            }

            @Override
            public void fail(ResultCode code) {
                // Marks this load-more as failed; nextPage is unchanged, so a retry asks for the
                // same page.
                status.onFail();
                ToastUtils.show(code.toString());
            }
        })).execute();
    }

    private static void openTopic(Context context, String keyword) {
        TopicActivity.start(context, keyword);
    }

    private void loadTopics(Context context, SectionVisibilityListener listener, OnRefreshStatus status) {
        Task.create(context).with(new TopicSearchRequest(keyword, "", new ResultListener<SearchTopic>() {
            @Override
            public void result(SearchTopic searchTopic) {
                handleTopics(searchTopic);
            }

            public void handleTopics(SearchTopic searchTopic) {
                // Clears the footer first, so a footer left by an earlier keyword does not remain
                // when the new result has fewer than three topics.
                topicRecycler.removeAllFooterView();
                if (searchTopic.getTopicsPage() != null && searchTopic.getTopicsPage().getList() != null) {
                    List<TopicInfo> allData = searchTopic.getTopicsPage().getList();
                    if (allData.size() > 0) {
                        List<TopicInfo> list = new ArrayList<>();
                        // only the first three topics are shown, the rest behind the "more" footer
                        if (allData.size() >= 3) {
                            for (int i = 0; i < 3; i++) {
                                list.add(allData.get(i));
                            }
                            // The footer is added when there are three or more topics, so exactly
                            // three topics still show it. For example, five topics show items 0 to
                            // 2 plus the footer, and two topics show both items with no footer.
                            topicRecycler.addFooterView(moreView);
                            status.onComplete(list);
                        } else {
                            status.onComplete(allData);
                        }
                        listener.setTopicSectionVisible(true);
                        topicRecycler.setVisibility(View.VISIBLE);
                        topicTitleView.setVisibility(View.VISIBLE);
                    } else {
                        listener.setTopicSectionVisible(false);
                        topicTitleView.setVisibility(View.GONE);
                        topicRecycler.setVisibility(View.GONE);
                        status.onComplete();
                    }
                } else {
                    // A missing page or a null list hides the topic section, just as an empty list
                    // does.
                    listener.setTopicSectionVisible(false);
                    topicTitleView.setVisibility(View.GONE);
                    topicRecycler.setVisibility(View.GONE);
                    status.onComplete();
                }
            }

            @Override
            public void fail(ResultCode code) {
                // Stops the refresh and leaves the section's visibility and the listener
                // untouched.
                status.onComplete();
                ToastUtils.show(code.toString());
            }
        })).execute();
    }

    private static void endPaging(OnLoadMoreStatus status) {
        status.onEnd();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Both refreshes are posted rather than run at once. Because they read the keyword field
        // when they run, several setKeyword calls made before they run all refresh with the last
        // keyword.
        userRecycler.post(() -> refreshUsers());
        topicRecycler.post(() -> refreshTopics());
    }

    private void refreshUsers() {
        userRecycler.callRefreshWithoutAnimation();
    }

    private void refreshTopics() {
        topicRecycler.callRefreshWithoutAnimation();
    }

    public void pause() {
        if (userRecycler != null) {
            userRecycler.onPause();
        }

        if (topicRecycler != null) {
            topicRecycler.onPause();
        }
    }

    public void resume() {
        if (userRecycler != null) {
            userRecycler.onResume();
        }

        if (topicRecycler != null) {
            topicRecycler.onResume();
        }
    }

    /**
     * Receives each section's visibility after a successful refresh. Failed requests do not call
     * it.
     */
    public interface SectionVisibilityListener {
        void setUserSectionVisible(boolean visible);

        void setTopicSectionVisible(boolean visible);
    }
}
