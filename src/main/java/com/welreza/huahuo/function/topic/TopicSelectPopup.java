/*
 * Shows a full-screen topic picker popup. On construction it fetches hot and newest topics once
 * and adds each as a clickable chip in two flow layouts. Typing restarts a one-second timer; when
 * it finishes, the chip panel is hidden and the recycler refreshes, calling loadTopics with the
 * current keyword, while load-more calls loadMoreTopics with the nextPageKey saved from the
 * previous response. Picking a chip or a result row passes the topic name to the listener given in
 * show() and dismisses the popup. Touches on the drag handle go through a GestureDetector that
 * moves the scroll container down and releases it on finger up.
 */
package com.welreza.huahuo.function.topic;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.search.bean.SearchTopic;
import com.welreza.huahuo.function.search.provider.TopicItemProvider;
import com.welreza.huahuo.function.search.request.TopicSearchRequest;
import com.welreza.huahuo.function.square.bean.TopicInfo;
import com.welreza.huahuo.function.square.bean.TopicsPage;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.welreza.huahuo.view.FlowLayout;
import com.welreza.huahuo.view.ScrollContainerView;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.schedule.Task;

public class TopicSelectPopup extends PopupWindow implements GestureDetector.OnGestureListener, ScrollContainerView.ScrollListener {

  /**
   * Used as both the countdown length and the tick interval, so the timer fires onFinish once
   * after one second and its empty onTick does nothing useful in between.
   */
  private static final int TIMER_MILLIS = 1000;
  private Context context;

  private View emptyView;
  private View headerView;

  private ScrollView scrollView;

  private View dragView;
  private EditText searchEdit;
  private ImageView deleteIcon;
  private HuaHuoRecyclerView<TopicInfo> topicRecycler;
  private TextView closeView;
  private ImageView cancelIcon;
  private ScrollContainerView scrollContainer;
  private FlowLayout hotTopicsFlow;
  private FlowLayout newestTopicsFlow;

  private GestureDetector gestureDetector;

  private SearchDelayTimer searchDelayTimer;

  // Restarted on every text change, so the search only runs once typing pauses.
  private class SearchDelayTimer extends CountDownTimer {

    public SearchDelayTimer() {
      super(TIMER_MILLIS, TIMER_MILLIS);
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
      // Reached only when no further text change has restarted the timer within the last second.
      refreshResults();
    }
  }

  private OnTopicSelectedListener listener;
  /**
   * Read by loadTopics and loadMoreTopics when each request is built, so a search always uses the
   * latest text rather than the text present when the timer started.
   */
  private String keyword = "";
  /**
   * Null until the first results page arrives; each page response overwrites it, and
   * loadMoreTopics sends it back to get the following page.
   */
  private String nextPageKey;
  public TopicSelectPopup(Context context) {
    super(context);
    this.context = context;

    View view = LayoutInflater.from(context).inflate(R.layout.activity_topic_select, null);
    setContentView(view);
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    // Focusable lets the search EditText receive keyboard input inside the popup;
    // outside-touchable together with the non-null background drawable lets touches outside the
    // content dismiss it.
    setFocusable(true);
    setTouchable(true);
    setOutsideTouchable(true);

    setBackgroundDrawable(new BitmapDrawable());
    emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_search, null);
    headerView = LayoutInflater.from(context).inflate(R.layout.layout_result_header, null);
    searchDelayTimer = new SearchDelayTimer();

    hotTopicsFlow = view.findViewById(R.id.flow_hot);
    newestTopicsFlow = view.findViewById(R.id.flow_newest);
    hotTopicsFlow.setLineLimit(5);
    newestTopicsFlow.setLineLimit(5);

    scrollView = view.findViewById(R.id.scroll_auto);
    cancelIcon = view.findViewById(R.id.iv_cancel);
    scrollContainer = view.findViewById(R.id.fl_root);

    // The popup receives the container's ScrollListener callbacks, including onDismiss below.
    scrollContainer.setListener(this);

    dragView = view.findViewById(R.id.view_drag);
    closeView = view.findViewById(R.id.tv_close);
    searchEdit = view.findViewById(R.id.et_search);
    deleteIcon = view.findViewById(R.id.iv_search_delete);
    topicRecycler = view.findViewById(R.id.recycler);

    gestureDetector = new GestureDetector(context, this);
    dragView.setOnTouchListener(this::onDragTouch);
    cancelIcon.setOnClickListener(this::onCancelClick);
    closeView.setOnClickListener(this::onCloseClick);
    searchEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // The keyword is copied on every edit, but the search itself waits for the timer.
        keyword = searchEdit.getText().toString();
        // Cancel then start restarts the countdown: typing "a" then "b" 400 ms apart gives a
        // single search one second after "b".
        searchDelayTimer.cancel();
        searchDelayTimer.start();
      }
    });
    searchEdit.setOnEditorActionListener(this::onEditorAction);
    deleteIcon.setOnClickListener(this::onDeleteClick);

    // Result rows report a chosen topic name through notifySelected, the same close-and-notify
    // path as the chips.
    topicRecycler.bindProvider(new TopicItemProvider(this::notifySelected));
    topicRecycler.setEmpty(emptyView);
    topicRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only item views with id ll_topic_content get the 12dp top gap, so the header and empty
        // views keep their own spacing.
        if (view.getId() == R.id.ll_topic_content) {
          outRect.top = DensityUtils.dp2px(12f);
        }
      }
    });
    topicRecycler.addHeader(headerView);
    topicRecycler.setOnRefresh(status -> loadTopics(context, status));
    topicRecycler.setRequestMore(status -> loadMoreTopics(context, status));

    // Initial load with an empty keyword; the hot and newest lists are null-checked separately, so
    // one missing page still lets the other fill its flow layout.
    Task.create(this)
        .with(new TopicSearchRequest("", new ResultListener<SearchTopic>() {

          @Override
          public void result(SearchTopic topic) {
            if (topic!=null && topic.getTopicsPage() != null && topic.getTopicsPage().getList() != null) {
              for (int i = 0; i < topic.getTopicsPage().getList().size(); i++) {
                TopicInfo info = topic.getTopicsPage().getList().get(i);
                hotTopicsFlow.addView(createTopicView(info));
              }
            }

            if (topic!=null && topic.getNewTopicsPage() != null && topic.getNewTopicsPage().getList() != null) {
              for (int i = 0; i < topic.getNewTopicsPage().getList().size(); i++) {
                TopicInfo info = topic.getNewTopicsPage().getList().get(i);
                newestTopicsFlow.addView(createTopicView(info));
              }
            }
          }

          @Override
          public void fail(ResultCode resultCode) {
            // On failure only a toast is shown and both flows stay empty.
            ToastUtils.show(resultCode.toString());
          }
        }))
        .execute();
  }

  private boolean onDragTouch(View v, MotionEvent event) {
    // ACTION_UP releases the container before the event reaches the gesture detector, so letting
    // go always ends the drag.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      scrollContainer.releaseDrag();
    }
    // The detector's result is returned; since onDown returns true, the handle keeps getting the
    // move events that drive onScroll.
    return gestureDetector.onTouchEvent(event);
  }

  private void onCancelClick(View v) {
    dismiss();
  }

  private void onCloseClick(View v) {
    dismiss();
  }

  private boolean onEditorAction(TextView textView, int i, KeyEvent event) {
    if (i == EditorInfo.IME_ACTION_SEARCH) {
      refreshResults();
      return true;
    }
    return false;
  }

  private void onDeleteClick(View v) {
    // setText("") fires afterTextChanged, which restarts the timer; the cancel that follows stops
    // it, so clearing the box runs no search.
    keyword = "";
    searchEdit.setText("");
    searchDelayTimer.cancel();
  }

  private void notifySelected(String topicName) {
    if (listener != null) {
      listener.onTopicSelected(topicName);
    }
    dismiss();
  }

  /**
   * Fetches the first page for the current keyword and reports to the recycler: a non-empty list
   * completes the refresh and also marks the end if it is the last page; an empty list or a
   * missing page reports empty, and the header shows only when a page object came back.
   */
  private void loadTopics(Context context, OnRefreshStatus status) {
    Task.create(context)
        .with(new TopicSearchRequest(keyword, "", "0", new ResultListener<SearchTopic>() {

          @Override
          public void result(SearchTopic topic) {
            handleResult(topic);
          }

          private void handleResult(SearchTopic topic) {
            if (topic.getTopicsPage() != null) {
              topicRecycler.headerVisible(true);
              TopicsPage topicsPage = topic.getTopicsPage();
              nextPageKey = topicsPage.getNextPage();

              if (topicsPage.getList() != null && topicsPage.getList().size() > 0) {
                status.onComplete(topicsPage.getList());
                topicRecycler.setVisibility(View.VISIBLE);
                if (topicsPage.isLastPage()) {
                  topicRecycler.onEnd();
                }
              } else {
                status.onEmpty();
              }
            } else {
              topicRecycler.headerVisible(false);
              status.onEmpty();
            }
          }

          @Override
          public void fail(ResultCode resultCode) {
            status.onError();
            com.welreza.huahuo.utils.ToastUtils.show(resultCode.toString());
          }

        }))
        .execute();
  }

  /**
   * Requests the page named by nextPageKey; items are appended when present, and the end is
   * signalled when the list is empty, the page is the last one, or no page object is returned.
   */
  private void loadMoreTopics(Context context, OnLoadMoreStatus status) {
    Task.create(context)
        .with(new TopicSearchRequest(keyword, nextPageKey, "0", new ResultListener<SearchTopic>() {
          @Override
          public void result(SearchTopic topic) {
            if (topic.getTopicsPage() != null) {
              TopicsPage topicsPage = topic.getTopicsPage();
              nextPageKey = topicsPage.getNextPage();

              if (topicsPage.getList() != null && topicsPage.getList().size() > 0) {
                status.onLoadMoreComplete(topicsPage.getList());
              } else {
                status.onEnd();
              }
              // Checked after the items are delivered, so a last page of 3 topics is first
              // appended and then ends further loading.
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
        }))
        .execute();
  }

  /**
   * The listener is stored before showing so chip and row clicks can report to it; the popup is
   * centred in the anchor's window.
   */
  public void show(View anchor, OnTopicSelectedListener listener) {
    this.listener = listener;
    showAtLocation(anchor, Gravity.CENTER, 0, 0);
  }

  /**
   * Hides the hot/newest panel so the result list takes its place, then triggers the recycler
   * refresh that runs loadTopics.
   */
  private void refreshResults() {
    scrollView.setVisibility(View.GONE);
    topicRecycler.callRefresh();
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
    // distanceY is the previous y minus the current y, so it is negative when the finger moves
    // down; a 15 px downward move calls dragBy(-15), and upward moves are ignored.
    if (e2.getAction() == MotionEvent.ACTION_MOVE && distanceY < 0){
      scrollContainer.dragBy((int)distanceY);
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

  /**
   * Called by the scroll container through ScrollListener; closes the popup.
   */
  @Override
  public void onDismiss() {
    dismiss();
  }

  /**
   * Builds one chip with an 8dp right and 12dp top margin; clicking it reports the topic name and
   * closes the popup.
   */
  public View createTopicView(TopicInfo topic) {
    TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_topic_title, null);
    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.rightMargin = DensityUtils.dp2px(8f);
    layoutParams.topMargin = DensityUtils.dp2px(12f);
    view.setLayoutParams(layoutParams);
    view.setText(topic.getTopicName());
    view.setOnClickListener(v -> onTopicClick(topic, v));
    return view;
  }

  private void onTopicClick(TopicInfo topic, View view) {
    if (listener != null) {
      listener.onTopicSelected(topic.getTopicName());
    }
    dismiss();
  }

  public interface OnTopicSelectedListener {
    void onTopicSelected(String topicName);
  }
}
