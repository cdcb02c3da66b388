/*
 * Runs a search screen with two lists, a topic list shown while the user types and a moment list
 * shown after a search is submitted, swapping them by visibility. The keyword in mKeyword, or the
 * server's top search term when the box is empty, is sent with a page token by four request
 * methods, each wired as the refresh or load-more handler of one HuaHuoRecyclerView. Topic
 * responses also supply the hint text and the top search term. Moment responses fill the adapter
 * and set a flag that, together with two section flags from the search header, decides whether the
 * empty layout shows. Lifecycle callbacks pass pause and resume to the lists, the adapter and the
 * header, and pass destroy to the lists.
 */
package com.welreza.huahuo.function.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.search.provider.EmptySearchProvider;
import com.welreza.huahuo.function.search.provider.MomentSearchProvider;
import com.welreza.huahuo.function.search.provider.TopicItemProvider;
import com.welreza.huahuo.function.search.bean.Empty;
import com.welreza.huahuo.function.search.bean.MomentSearch;
import com.welreza.huahuo.function.search.bean.SearchTopic;
import com.welreza.huahuo.function.search.request.MomentSearchRequest;
import com.welreza.huahuo.function.search.request.TopicSearchRequest;
import com.welreza.huahuo.function.search.view.SearchHeaderView;
import com.welreza.huahuo.function.square.TopicActivity;
import com.welreza.huahuo.function.square.bean.Moments;
import com.welreza.huahuo.function.square.bean.TopicInfo;
import com.welreza.huahuo.function.square.bean.TopicsPage;
import com.welreza.huahuo.function.square.holder.MomentHolder;
import com.welreza.huahuo.utils.ImageUtils;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;
import com.renrerel.devkit.httplibrary.annotations.Fail;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends SystemBarTintActivity implements
        TopicItemProvider.TopicSelectListener {

    private ImageView mIvDelete;
    /**
     * Kept equal to the input box by afterTextChanged, so programmatic setText calls update it
     * too; every request reads it when it is built.
     */
    private String mKeyword = "";
    /**
     * Top search term from the latest topic response; search() falls back to it when the keyword
     * is empty, and it is also shown as the input hint.
     */
    private String mTopSearch = "";

    private HuaHuoRecyclerView<ItemBean> mMomentRecycler;
    private HuaHuoRecyclerView<TopicInfo> mTopicRecycler;

    /**
     * Page tokens returned by the previous page; refresh requests always pass "" instead, and
     * load-more requests send these back.
     */
    private String mMomentNextPage = "";
    private String mTopicNextPage = "";

    private EditText searchInput;
    private RefreshTimer refreshTimer;
    private MomentSearchProvider momentAdapter;
    private SearchHeaderView searchHeader;
    private View emptyView;
    /**
     * Set from the header's user-section callback; together with topicShown and momentsHasData it
     * drives updateEmptyView.
     */
    private boolean historyShown = true;
    private boolean topicShown = true;
    /**
     * Starts true so the empty layout stays hidden until a moment search finds no page or no list.
     */
    private boolean momentsHasData = true;

    /**
     * Separate from emptyView: emptyView is handed to the topic list, while this layout is only
     * toggled by updateEmptyView.
     */
    private LinearLayout emptyLayout;

    public static void start(Context context) {
        Intent starter = new Intent(context, SearchActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        refreshTimer = new RefreshTimer();


        // init search header view part.
        searchHeader = new SearchHeaderView(this, new SearchHeaderView.SectionVisibilityListener() {
            @Override
            public void setUserSectionVisible(boolean visible) {
                historyShown = visible;
                updateEmptyView();
            }

            @Override
            public void setTopicSectionVisible(boolean visible) {
                topicShown = visible;
                updateEmptyView();
            }
        });

        emptyView = getLayoutInflater().inflate(R.layout.layout_empty_search, null);
        emptyLayout = findViewById(R.id.ll_empty);

        searchInput = findViewById(R.id.et_search);
        mIvDelete = findViewById(R.id.iv_delete);
        mIvDelete.setOnClickListener(this::onDeleteClick);

        // Focus is requested before the focus listener is attached, so this first focus does not
        // run the list swap in onSearchFocusChange.
        searchInput.requestFocus();
        searchInput.setOnFocusChangeListener(this::onSearchFocusChange);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mKeyword = searchInput.getText().toString();
            }
        });
        searchInput.setOnEditorActionListener(this::onEditorAction);

        // init moment list view part.
        mMomentRecycler = (HuaHuoRecyclerView) findViewById(R.id.recycler_moment);
        // the lambdas keep this local instance, the field is cleared in onResume
        final MomentSearchProvider adapter = new MomentSearchProvider(this);
        momentAdapter = adapter;
        // The second provider renders the placeholder Empty item that refreshMoments inserts when
        // a search returns an empty list.
        mMomentRecycler.bindProvider(adapter, new EmptySearchProvider());
        mMomentRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only moment rows get the 10dp bottom and side inset; the header and any other
                // view keep zero offsets.
                if (view.getId() == R.id.ll_moment) {
                    outRect.bottom = DensityUtils.dp2px(10.0F);
                    outRect.left = DensityUtils.dp2px(10.0F);
                    outRect.right = DensityUtils.dp2px(10.0F);
                }
            }
        });
        mMomentRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Builds each holder from the local adapter, so the lambdas stay bound to the instance
        // created here even if the field is replaced.
        mMomentRecycler.setCreator((view) -> createMomentHolder(adapter, view));
        mMomentRecycler.addHeader(searchHeader);
        mMomentRecycler.setOnRefresh(status -> {
            refreshMoments(adapter, status);
        });
        mMomentRecycler.setRequestMore(status -> {
            loadMoreMoments(adapter, status);
        });


        // init topic list view part.
        mTopicRecycler = (HuaHuoRecyclerView) findViewById(R.id.recycler_topic);
        mTopicRecycler.bindProvider(new TopicItemProvider(this));
        mTopicRecycler.setLayoutManager(new LinearLayoutManager(this));
        mTopicRecycler.setEmpty(emptyView);
        mTopicRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Unlike the moment list, every item here is inset, including the hot-topic header
                // added below.
                outRect.left = DensityUtils.dp2px(10.0F);
                outRect.right = DensityUtils.dp2px(10.0F);
                outRect.top = DensityUtils.dp2px(10.0F);
            }
        });
        mTopicRecycler.addHeader(getLayoutInflater().inflate(R.layout.layout_heat_topic_header, null));
        mTopicRecycler.setOnRefresh(status -> {
            refreshTopics(status);
        });
        mTopicRecycler.setRequestMore(status -> {
            loadMoreTopics(status);
        });
        // Loads the topic list once at start-up with the current (empty) keyword, which also fills
        // the hint and mTopSearch.
        mTopicRecycler.callRefresh();
    }

    private void onDeleteClick(View v) {
        // Clicking the delete icon closes the screen; it does not clear the input.
        finish();
    }

    private void onSearchFocusChange(View v, boolean hasFocus) {
        // Gaining focus switches back to the topic list so the user can pick a topic; losing focus
        // leaves the visible list unchanged.
        if (hasFocus) {
            mMomentRecycler.setVisibility(View.GONE);
            mTopicRecycler.setVisibility(View.VISIBLE);
        }
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is consumed; returning false for other actions lets
        // the EditText handle them as usual.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
            return true;
        }
        return false;
    }

    /**
     * The same provider fills three constructor roles of MomentHolder; any view whose root id is
     * not ll_moment, such as the header, gets a plain HuaHuoHolder.
     */
    private static DevViewHolder createMomentHolder(MomentSearchProvider provider, View itemView) {
        if (itemView.getId() == R.id.ll_moment) {
            return new MomentHolder(itemView, provider, provider, provider);
        } else {
            return new HuaHuoHolder(itemView);
        }
    }

    // 刷新动态信息列表
    private void refreshMoments(MomentSearchProvider adapter, OnRefreshStatus status) {
        // Requests the first page ("" token) for mKeyword; the reply replaces, rather than appends
        // to, the adapter's moments.
        Task.create(this).with(new MomentSearchRequest(mKeyword, "", new ResultListener() {
            @Override
            public void result(Object ret) {
                handleMomentSearch((MomentSearch) ret);
            }

            public void handleMomentSearch(MomentSearch momentSearch) {
                searchHeader.setKeyword(mKeyword);

                // Clearing first keeps results from an earlier keyword out of the new list.
                adapter.clearMoments();
                if (momentSearch.getMomentsPages() != null) {
                    Moments moments = momentSearch.getMomentsPages();
                    mMomentNextPage = moments.getNextPage();
                    if (moments.getList() != null) {
                        adapter.addMoments(moments.getList());

                        // An empty list is still data: it is replaced by one Empty item and paging
                        // ends. For example, 0 results give a list of [Empty] with momentsHasData
                        // true, so the empty layout stays hidden.
                        if (moments.getList().size() > 0) {
                            status.onComplete(moments.getList());
                        } else {
                            List list = new ArrayList<>();
                            list.add(new Empty());
                            status.onComplete(list);
                            mMomentRecycler.onEnd();
                        }
                        momentsHasData = true;
                    } else {
                        // Only a missing list or a missing page clears momentsHasData; with both
                        // header sections hidden, that makes updateEmptyView show the empty
                        // layout.
                        momentsHasData = false;
                        status.onComplete();
                    }

                    if (momentSearch.getMomentsPages().isLastPage()) {
                        mMomentRecycler.onEnd();
                    }
                } else {
                    momentsHasData = false;
                    status.onComplete();
                }
                updateEmptyView();
            }

            @Override
            public void fail(ResultCode resultCode) {
                ToastUtils.show(resultCode.toString());
                status.onError();
            }
        })).execute();
    }

    // load more moments info.
    private void loadMoreMoments(MomentSearchProvider adapter, OnLoadMoreStatus status) {
        // Continues from the token saved by the last response and appends to the adapter without
        // clearing it.
        Task.create(this).with(new MomentSearchRequest(mKeyword, mMomentNextPage, new ResultListener() {
            @Override
            public void result(Object ret) {
                handleMomentSearch((MomentSearch) ret);
            }

            public void handleMomentSearch(MomentSearch momentSearch) {
                if (momentSearch.getMomentsPages() != null) {
                    Moments moments = momentSearch.getMomentsPages();
                    mMomentNextPage = moments.getNextPage();
                    // A null list reports nothing to the status, but the last-page check below
                    // still runs and can end paging.
                    if (moments.getList() != null) {
                        adapter.addMoments(moments.getList());
                        status.onLoadMoreComplete(moments.getList());
                    }

                    if (moments.isLastPage()) {
                        status.onEnd();
                    }
                } else {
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


    // 刷新话题信息列表
    private void refreshTopics(OnRefreshStatus status) {
        // Besides the first topic page, this reply carries the top search term, which becomes the
        // hint and the fallback keyword for search().
        Task.create(this).with(new TopicSearchRequest(mKeyword, "", new ResultListener() {
            @Override
            public void result(Object ret) {
                handleTopicSearch((SearchTopic) ret);
            }

            public void handleTopicSearch(SearchTopic searchTopic) {
                mTopSearch = searchTopic.getTopSearch();
                searchInput.setHint(mTopSearch);

                // The hot-topic header is hidden only when the current keyword equals the top
                // search term, for example after an empty-box search copied that term in.
                mTopicRecycler.headerVisible(!mTopSearch.equals(mKeyword));

                if (searchTopic.getTopicsPage() != null) {
                    TopicsPage topicsPage = searchTopic.getTopicsPage();
                    mTopicNextPage = topicsPage.getNextPage();
                    // A null or zero-size list and a missing page both go to onEmpty; the
                    // last-page check runs only when there is data.
                    if (topicsPage.getList() != null && topicsPage.getList().size() > 0) {
                        status.onComplete(topicsPage.getList());

                        if (topicsPage.isLastPage()) {
                            mTopicRecycler.onEnd();
                        }
                    } else {
                        status.onEmpty();
                    }
                } else {
                    status.onEmpty();
                }
            }

            @Override
            public void fail(ResultCode resultCode) {
                status.onError();
                ToastUtils.show(resultCode.toString());
            }
        })).execute();
    }

    // load more topics info.
    private void loadMoreTopics(OnLoadMoreStatus status) {
        Task.create(this).with(new TopicSearchRequest(mKeyword, mTopicNextPage, new ResultListener() {
            @Override
            public void result(Object ret) {
                handleTopicSearch((SearchTopic) ret);
            }

            public void handleTopicSearch(SearchTopic searchTopic) {
                mTopSearch = searchTopic.getTopSearch();
                searchInput.setHint(mTopSearch);
                if (searchTopic.getTopicsPage() != null) {
                    TopicsPage topicsPage = searchTopic.getTopicsPage();
                    mTopicNextPage = topicsPage.getNextPage();
                    // An empty page ends paging; a page that has items and is also the last one
                    // gets onLoadMoreComplete followed by onEnd.
                    if (topicsPage.getList() != null && topicsPage.getList().size() > 0) {
                        status.onLoadMoreComplete(topicsPage.getList());
                    } else {
                        status.onEnd();
                    }

                    if (topicsPage.isLastPage()) {
                        status.onEnd();
                    }
                } else {
                    status.onEnd();
                }
            }

            @Override
            public void fail(ResultCode resultCode) {
                status.onFail();
                ToastUtils.show(resultCode.toString());
            }
        })).execute();

    }

    private void hideKeyboard() {
        // 搜索时隐藏
        InputMethodManager manager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the input box; clearing focus afterwards stops the box from
        // holding the keyboard.
        manager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        searchInput.clearFocus();
    }

    // apply search keyword.
    private void search() {
        // 开始搜索
        hideKeyboard();

        // An empty box searches the top search term; setText fires afterTextChanged, which writes
        // the same value back into mKeyword.
        if (mKeyword.length() <= 0) {
            mKeyword = mTopSearch;
            searchInput.setText(mKeyword);
        }

        mTopicRecycler.setVisibility(View.GONE);
        mMomentRecycler.setVisibility(View.VISIBLE);
        // Shows the moment list and starts its refresh, the handler that onCreate wired to
        // refreshMoments.
        mMomentRecycler.callRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMomentRecycler != null) {
            mMomentRecycler.onPause();
        }
        if (mTopicRecycler != null) {
            mTopicRecycler.onPause();
        }

        if (momentAdapter != null) {
            // Releases the moment adapter's players when the screen pauses; onResume calls
            // onViewAttach on the same adapter.
            momentAdapter.releasePlayers();
        }
        if (searchHeader != null)
            searchHeader.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMomentRecycler != null) {
            mMomentRecycler.onDestroy();
        }
        if (mTopicRecycler != null) {
            mTopicRecycler.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mTopicRecycler != null) {
            mTopicRecycler.onResume();
        }
        if (mMomentRecycler != null) {
            mMomentRecycler.onResume();
        }
        if (momentAdapter != null) {
            momentAdapter.onViewAttach();
        }
        if (searchHeader != null)
            searchHeader.resume();
    }

    @Fail
    public void onFail(ResultCode resultCode) {
        ToastUtils.show(resultCode.toString());
    }

    @Override
    public void onSelected(String topic) {
        // With an empty keyword a tapped topic opens its topic page using the id extracted from
        // the topic text. Otherwise the topic becomes the keyword and is searched at once; the
        // input box text is left unchanged in that branch.
        if (TextUtils.isEmpty(mKeyword)) {
            TopicActivity.start(this, ImageUtils.extractHashTagRid(this, topic));
        } else {
            mKeyword = topic;
            search();
        }
    }

    public void updateEmptyView() {
        // The empty layout shows only when all three flags are false, for example when a moment
        // reply has no page and the header reports both sections hidden.
        if (!momentsHasData && !topicShown && !historyShown) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private class RefreshTimer extends CountDownTimer {

        public RefreshTimer() {
            super(1000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            mTopicRecycler.callRefresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only an OK result for this request code with a non-empty "keyword" extra runs a
            // search; a null intent or a blank extra is ignored.
            if (requestCode == 10001) {
                String result = null;
                if (data != null) {
                    result = data.getStringExtra("keyword");
                }

                if (!TextUtils.isEmpty(result)) {
                    mKeyword = result;
                    // Setting the text first keeps the box showing the keyword that search() is
                    // about to send.
                    searchInput.setText(mKeyword);
                    search();
                }
            }
        }
    }
}
