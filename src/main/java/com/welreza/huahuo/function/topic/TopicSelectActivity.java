/*
 * Screen for picking a topic. The user searches by keyword, results load page by page into a
 * HuaHuoRecyclerView, and tapping a topic finishes the activity with RESULT_OK and the topic under
 * the "result" extra. Typing stores the keyword and restarts a one-second debounce timer whose
 * finish triggers a refresh; Enter refreshes at once. Refresh and load-more share keyword and
 * nextPage: refresh sends an empty page token and stores the returned next token, which load-more
 * then sends. Dragging the handle view moves the ScrollContainerView, and its onDismiss callback
 * closes the screen.
 */
package com.welreza.huahuo.function.topic;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.search.provider.TopicItemProvider;
import com.welreza.huahuo.function.search.request.TopicSearchRequest;
import com.welreza.huahuo.function.search.bean.SearchTopic;
import com.welreza.huahuo.function.square.bean.TopicInfo;
import com.welreza.huahuo.function.square.bean.TopicsPage;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.welreza.huahuo.view.ScrollContainerView;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.schedule.Task;

public class TopicSelectActivity extends SystemBarTintActivity implements ScrollContainerView.ScrollListener,
        GestureDetector.OnGestureListener {

    private View dragView;
    private TextView closeView;
    private TextView cancelView;
    private EditText searchInput;
    private ImageView clearButton;
    private HuaHuoRecyclerView<TopicInfo> recyclerView;
    private ScrollContainerView scrollContainer;

    /**
     * Starts empty, so the first silent refresh searches with "".
     */
    private String keyword = "";
    private SearchDebounceTimer searchTimer;
    private GestureDetector gestureDetector;

    private View emptyView;
    private View headerView;

    /**
     * Page token from the latest response; it is null until the first response arrives, and
     * load-more sends it as is.
     */
    private String nextPage;
    private String selectedTopic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked only below Android O (API 26).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_topic_select);
        // Inflated without a parent because the recycler attaches it later, as the empty view and
        // the header below.
        emptyView = getLayoutInflater().inflate(R.layout.layout_empty_search, null);
        headerView = getLayoutInflater().inflate(R.layout.layout_heat_topic_header, null);
        searchTimer = new SearchDebounceTimer();
        scrollContainer = (ScrollContainerView) findViewById(R.id.fl_root);
        scrollContainer.setListener(this);
        dragView = findViewById(R.id.view_drag);
        closeView = (TextView) findViewById(R.id.tv_close);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        searchInput = (EditText) findViewById(R.id.et_search);
        clearButton = (ImageView) findViewById(R.id.iv_search_delete);
        recyclerView = (HuaHuoRecyclerView<TopicInfo>) findViewById(R.id.recycler);
        gestureDetector = new GestureDetector(this, this);
        // Touches on the handle view drive the drag through the gesture detector.
        dragView.setOnTouchListener((v, event) -> onDragTouch(v, event));
        closeView.setOnClickListener(this::onCloseClick);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Nothing to do
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Nothing to do
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field has text.
                if (searchInput.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }

                keyword = searchInput.getText().toString();
                // Cancel-then-start restarts the countdown, so a search runs about one second
                // after the last keystroke. For example, typing "a" and then "b" 300 ms later
                // gives one refresh, about 1 s after "b".
                searchTimer.cancel();
                searchTimer.start();
            }
        });
        searchInput.setOnKeyListener((v, keyCode, event) -> onSearchKey(v, keyCode, event));
        clearButton.setOnClickListener(v -> onClearClick(v));
        cancelView.setOnClickListener(v -> ignoreClick(v));
        recyclerView.bindProvider(new TopicItemProvider((topic) -> {
            finishWithResult(topic);
        }));
        recyclerView.setEmpty(emptyView);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets 20 dp of space on the left, right and top.
                outRect.left = DensityUtils.dpToPx(20.0F);
                outRect.right = DensityUtils.dpToPx(20.0F);
                outRect.top = DensityUtils.dpToPx(20.0F);
            }
        });
        recyclerView.setOnRefresh((status) -> {
            refreshTopics(status);
        });
        recyclerView.setRequestMore(status -> {
            loadMoreTopics(status);
        });
        // Posting defers the first refresh until the recycler is attached. The silent variant
        // shows no spinner.
        recyclerView.post(() -> {
            refreshSilently();
        });
    }

    //拖动的监听
    private boolean onDragTouch(View v, MotionEvent event) {
        // On release the container is told to end the drag, and the event still goes to the
        // detector.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            scrollContainer.releaseDrag();
        }
        // Because onDown returns true, the detector keeps getting the gesture and can report
        // onScroll.
        return gestureDetector.onTouchEvent(event);
    }

    //关闭按钮的点击事件
    private void onCloseClick(View v) {
        finish();
    }

    /**
     * Returns true only for Enter, consuming it. Other keys fall through to the field's default
     * handling.
     */
    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            refreshNow();
        }
        return keyCode == KeyEvent.KEYCODE_ENTER;
    }

    /**
     * setText("") fires afterTextChanged, which restarts the timer. The cancel that follows stops
     * it, so clearing does not start a search.
     */
    private void onClearClick(View v) {
        keyword = "";
        searchInput.setText("");
        searchTimer.cancel();
    }

    /**
     * The chosen topic is returned under the "result" extra before the screen closes.
     */
    private void finishWithResult(String topic) {
        this.selectedTopic = topic;
        Intent data = new Intent();
        data.putExtra("result", selectedTopic);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    //刷新
    private void refreshTopics(OnRefreshStatus status) {
        // A refresh always starts from the first page, so an empty page token is sent along with
        // the current keyword.
        Task.create(this)
                .with(new TopicSearchRequest(keyword, "", new ResultListener<SearchTopic>() {
                    @Override
                    public void result(SearchTopic searchTopic) {
                        handleRefreshResult(searchTopic);
                    }

                    @Override
                    public void fail(ResultCode resultCode) {
                        status.onError();
                        ToastUtils.show(resultCode.toString());
                    }

                    public void handleRefreshResult(SearchTopic searchTopic) {
                        // Headers are removed first so repeated refreshes do not stack the
                        // hot-topic header.
                        recyclerView.removeHeaders();
                        //控制是否显示热门话题
                        if (searchTopic.getTopicsPage() != null) {
                            recyclerView.addHeader(headerView);
                            TopicsPage page = searchTopic.getTopicsPage();
                            nextPage = page.getNextPage();
                            if (page.getList() != null && page.getList().size() > 0) {
                                status.onComplete(page.getList());
                                // On the last page the list is marked as ended, so no load-more
                                // request follows.
                                if (page.isLastPage()) {
                                    recyclerView.onEnd();
                                }
                            } else {
                                status.onEmpty();
                            }
                        } else {
                            //当TopicPage为Null的时候
                            status.onEmpty();
                        }
                    }
                }))
                .execute();
    }

    //加载下一页数据
    private void loadMoreTopics(OnLoadMoreStatus status) {
        // Sends the stored nextPage with the current keyword to get the following page.
        Task.create(this)
                .with(new TopicSearchRequest(keyword, nextPage, new ResultListener<SearchTopic>() {
                    @Override
                    public void result(SearchTopic searchTopic) {
                        handleLoadMoreResult(searchTopic);
                    }

                    @Override
                    public void fail(ResultCode resultCode) {
                        status.onFail();
                        ToastUtils.show(resultCode.toString());
                    }

                    public void handleLoadMoreResult(SearchTopic searchTopic) {
                        if (searchTopic.getTopicsPage() != null) {
                            TopicsPage page = searchTopic.getTopicsPage();
                            // The token is updated before the list checks, so the next load-more
                            // continues from this response.
                            nextPage = page.getNextPage();
                            if (page.getList() != null && page.getList().size() > 0) {
                                status.onLoadMoreComplete(page.getList());
                            } else {
                                // An empty page ends paging, as does a missing page or a page
                                // flagged as last.
                                status.onEnd();
                            }
                            if (page.isLastPage()) {
                                status.onEnd();
                            }
                        } else {
                            status.onEnd();
                        }
                    }
                }))
                .execute();
    }

    //静默刷新，不显示圆圈
    private void refreshSilently() {
        // Same refresh as refreshNow but without the spinner; used only for the first load.
        recyclerView.callRefreshWithoutAnimation();
    }

    //立即刷新
    private void refreshNow() {
        recyclerView.callRefresh();
    }

    @Override
    protected void onPause() {
        // Pause and resume are forwarded to the recycler, guarded in case onCreate did not reach
        // its assignment.
        super.onPause();
        if (recyclerView != null) {
            recyclerView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (recyclerView != null) {
            recyclerView.onResume();
        }
    }

    /**
     * Click handler for the cancel view; it takes no action.
     */
    private static void ignoreClick(View view) {

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceY is the previous position minus the current one, so it is negative when the
        // finger moves down, and only downward drags move the container. For example, moving from
        // y=100 to y=130 gives distanceY −30, which calls dragBy(−30).
        if (e2.getAction() == MotionEvent.ACTION_MOVE && distanceY < 0) {
            scrollContainer.dragBy((int) distanceY);
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onDismiss() {
        finish();
    }

    /**
     * Debounce timer: the duration and tick interval are both 1000 ms, and onTick does nothing, so
     * only onFinish matters. It refreshes with the spinner once the timer runs out without being
     * restarted.
     */
    private class SearchDebounceTimer extends CountDownTimer {

        public SearchDebounceTimer() {
            super(1000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            recyclerView.callRefresh();
        }
    }

}
