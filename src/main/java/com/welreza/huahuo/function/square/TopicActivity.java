/*
 * Activity for a single topic, picked by name, showing a banner header with the topic info, a
 * follow label and a paged list of moments. A refresh sends TopicRequest with an empty page token,
 * replaces the provider's moments and rebinds the header, while load-more sends the nextPage token
 * and appends. MomentProvider is bound as the list's provider, and through createHolder it is also
 * passed as all three listener arguments of each MomentHolder. Tapping follow runs
 * FollowTopicRequest, whose outcome arrives in the methods annotated @Result and @Fail. Pausing
 * releases the provider's players and resuming calls its onViewAttach, each before the list gets
 * the same event.
 */
package com.welreza.huahuo.function.square;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.IActivity;
import com.welreza.huahuo.function.publish.PublishImageActivity;
import com.welreza.huahuo.function.publish.PublishPopupWindow;
import com.welreza.huahuo.function.publish.PublishVideoActivity;
import com.welreza.huahuo.function.publish.PublishVoiceRecordActivity;
import com.welreza.huahuo.function.square.adapter.MomentProvider;
import com.welreza.huahuo.function.square.bean.Follow;
import com.welreza.huahuo.function.square.bean.Moment;
import com.welreza.huahuo.function.square.bean.TopicInfo;
import com.welreza.huahuo.function.square.bean.TopicPage;
import com.welreza.huahuo.function.square.holder.MomentHolder;
import com.welreza.huahuo.function.square.request.FollowTopicRequest;
import com.welreza.huahuo.function.square.request.TopicRequest;
import com.welreza.huahuo.function.square.view.TopicBanner;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.StatusBarUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;
import com.renrerel.devkit.httplibrary.annotations.Fail;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.schedule.Task;

import java.util.List;

public class TopicActivity extends IActivity implements View.OnClickListener {

    /**
     * Intent extra key for the topic name, written by start and read in onCreate.
     */
    private static final String VALUE = "topicName";

    private ImageView backButton;
    private HuaHuoRecyclerView<Moment> momentList;
    private MomentProvider momentAdapter;
    private RelativeLayout titleLayout;
    /**
     * Topic info from the latest refresh; it is null until one succeeds or when the response had
     * none, and the follow tap reads it.
     */
    private TopicInfo topicInfo;

    private TextView followText;
    private ImageView joinButton;
    private RelativeLayout rootLayout;

    private PublishPopupWindow publishPopup;

    private TopicBanner headerView;

    /**
     * Topic name from the intent; it goes into every TopicRequest and to the image and video
     * publish screens.
     */
    private String topicName;

    /**
     * Page token from the latest moments page; a refresh sets it from the first page and load-more
     * sends it.
     */
    private String nextPage;





    public static void start(Context context, String value) {
        Intent intent = new Intent(context, TopicActivity.class);
        intent.putExtra(VALUE, value);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        Intent intent = getIntent();
        topicName = intent.getStringExtra(VALUE);
        momentList = findViewById(R.id.recycler);
        // Adjusts the status bar relative to the title layout, which the scroll listener later
        // shows or hides.
        StatusBarUtils.setStatusBar(this, 0, findViewById(R.id.fl_title));
        followText = findViewById(R.id.tv_follow);
        joinButton = findViewById(R.id.btn_join_topic);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        rootLayout = findViewById(R.id.rl_root);
        titleLayout = findViewById(R.id.fl_title);
        followText.setOnClickListener(this);
        joinButton.setOnClickListener(this);

        // Popup offering the publish types; its item index is routed to onPublishTypeSelected.
        publishPopup = new PublishPopupWindow(this, R.layout.popwindow_publish_dynamic_topic);
        publishPopup.setOnItemClickListener(this::onPublishTypeSelected);

        momentAdapter = new MomentProvider(this, 3);
        momentList.bindProvider(momentAdapter);
        momentList.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only views with id ll_moment get a 10dp gap at the bottom, left and right, so
                // the header banner and other rows get no spacing.
                if (view.getId() == R.id.ll_moment) {
                    int size =DensityUtils.dp2px( 10.0F);
                    outRect.bottom = size;
                    outRect.left = size;
                    outRect.right =size;


                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);

        momentList.setLayoutManager(manager);
        // Holders are created by createHolder, which picks the holder type from the view's id.
        momentList.setCreator(this::createHolder);
        //刷新
        momentList.setOnRefresh(this::refreshMoments);
        momentList.setRequestMore(this::loadMoreMoments);
        // The first load is posted, and it runs without the refresh animation.
        momentList.post(this::refreshWithoutAnimation);
        momentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The title is shown when the list scrolls up or does not move and hidden when it
                // scrolls down; for example, dy = 12 sets alpha 0 and dy = -5 sets alpha 1.
                if(dy <= 0){
                    titleLayout.setAlpha(1);
                }else {
                    titleLayout.setAlpha(0);
                }
            }
        });

    }

    // 0: image, 1: voice, 2: video
    private void onPublishTypeSelected(int type) {
        // The voice screen is started without the topic name, unlike image and video, and any
        // other index is ignored.
        switch (type) {
            case 0:
                PublishImageActivity.start(this, topicName);
                break;
            case 1:
                PublishVoiceRecordActivity.start(this);
                break;
            case 2:
                PublishVideoActivity.start(this, topicName);
                break;
            default:
                break;
        }
    }

    /**
     * A view with id ll_moment gets a MomentHolder whose three listener arguments are all the one
     * MomentProvider; any other view gets a plain HuaHuoHolder.
     */
    private DevViewHolder createHolder(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ll_moment:
                MomentProvider provider = momentAdapter;
                return new MomentHolder(view, provider, provider, provider);
            default:
                break;
        }
        return new HuaHuoHolder(view);
    }


    private void refreshMoments(OnRefreshStatus status) {
        // A refresh always asks for the first page by passing "" as the page token.
        Task.create(TopicActivity.this).with(new TopicRequest(topicName, "", new ResultListener<TopicPage>() {

            @Override
            public void result(TopicPage result) {
                handlePage(result);
            }

            public void handlePage(TopicPage result) {
                // The page-level following flag is copied into the TopicInfo before it is shown,
                // so the banner and label reflect it.
                if (result.getTopicInfo() != null) {
                    result.getTopicInfo().setFollowing(result.isFollowing());
                }
                // Called even when the info is null, which clears topicInfo so a later follow tap
                // does nothing.
                showTopicInfo(result.getTopicInfo());
                if (result.getMomentsPage() != null) {
                    nextPage = result.getMomentsPage().getNextPage();
                    List<Moment> list = result.getMomentsPage().getList();
                    // Cleared before adding, so a refresh replaces the moments rather than
                    // appending; this also empties the list when the new page has no moments.
                    momentAdapter.clearMoments();
                    if (list == null || list.size() <= 0) {
                        status.onEmpty();
                        findViewById(R.id.ll_no_data).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.ll_no_data).setVisibility(View.GONE);
                        momentAdapter.addMoments(list);
                        status.onComplete(list);
                    }
                    // Marks the list ended right after the first page when it is also the last.
                    if (result.getMomentsPage().isLastPage()) {
                        momentList.onEnd();
                    }
                } else {
                    // With no moments page at all, the screen shows no data and nextPage keeps its
                    // old value.
                    status.onEmpty();
                    findViewById(R.id.ll_no_data).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void fail(ResultCode resultCode) {
                // If moments are already shown, they are kept: the error is toasted and the
                // refresh completes without new data. Only an empty list shows the error state.
                if (momentList.getCount() > 0) {
                    ToastUtils.show(resultCode.toString());
                    status.onComplete();
                } else {
                    status.onError();
                }
            }
        })).execute();
    }

    private void loadMoreMoments(OnLoadMoreStatus status) {
        // Continues from the token saved by the previous page for the same topic.
        Task.create(this).with(new TopicRequest(topicName, nextPage, new ResultListener<TopicPage>() {

            @Override
            public void result(TopicPage result) {
                handlePage(result);
            }

            public void handlePage(TopicPage result) {
                if (result.getMomentsPage() != null) {
                    nextPage = result.getMomentsPage().getNextPage();
                    List<Moment> list = result.getMomentsPage().getList();
                    // On the last page, moments are appended only when the list is non-empty, and
                    // the end is signalled either way.
                    if (result.getMomentsPage().isLastPage()) {
                        if (list != null && list.size() > 0) {
                            momentAdapter.addMoments(list);
                            status.onLoadMoreComplete(list);
                        }
                        status.onEnd();
                    } else {
                        momentAdapter.addMoments(list);
                        status.onLoadMoreComplete(list);
                    }
                } else {
                    // A response without a moments page is treated as a failed load-more rather
                    // than as the end.
                    status.onFail();
                }
            }

            @Override
            public void fail(ResultCode resultCode) {
                ToastUtils.show(resultCode.toString());
                // The result code's text is shown as a toast before the load-more is marked as
                // failed.
                status.onFail();
            }
        })).execute();
    }




    private void refreshWithoutAnimation() {
        momentList.callRefreshWithoutAnimation();
    }

    /**
     * The banner is created and added as a list header only the first time info arrives, and later
     * refreshes rebind the same banner. The follow label is updated, and a scroll to the top is
     * posted.
     */
    private void showTopicInfo(TopicInfo info) {
        this.topicInfo = info;
        if (info != null) {
            if (headerView == null) {
                headerView = new TopicBanner(this);
                momentList.addHeader(headerView.getView());
            }
            headerView.bindTopic(info);
            updateFollowText(info.isFollowing());
            momentList.post(this::checkConnection);
        }
    }

    /**
     * Scrolls the inner RecyclerView back to its first position after new topic info has been
     * bound.
     */
    private void checkConnection() {
        RecyclerView rv = momentList.getRecyclerView();
        rv.scrollToPosition(0);
    }

    /**
     * Chooses between the followed and not-followed label strings.
     */
    private void updateFollowText(boolean isFollowing) {
        if (isFollowing) {
            followText.setText(getString(R.string.str_topic_followed));
        } else {
            followText.setText(getString(R.string.str_topic_follow));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_follow:
                // Uses the info from the last refresh, so taps before any info arrives are ignored
                // by followTopic.
                followTopic(topicInfo);
                break;
            case R.id.btn_join_topic:
                // Shows the publish popup anchored at the bottom of the root layout.
                publishPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Players held by the provider are released before the list itself is paused.
        if (momentAdapter != null) {
            MomentProvider provide = momentAdapter;
            provide.releasePlayers();
        }
        if (momentList != null) {
            momentList.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (momentAdapter != null) {

            MomentProvider provide = momentAdapter;
            // The provider is re-attached before the list resumes.
            provide.onViewAttach();
        }
        if (momentList != null) {
            momentList.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (momentList != null) {
            momentList.onDestroy();
        }
        // Dropped after the list is destroyed; onPause and onResume check it for null before using
        // it.
        momentAdapter = null;
    }

    /**
     * Does nothing without a topic id; otherwise it runs FollowTopicRequest through a Task with no
     * listener of its own.
     */
    public void followTopic(TopicInfo info) {
        if (info == null || info.getTopicId() == null) {
            return;
        }
        FollowTopicRequest request = new FollowTopicRequest(info.getTopicId());
        Task.create(this).with(request).execute();
    }

    /**
     * Updates only the label from the returned Follow; the following flag stored in topicInfo is
     * not changed here.
     */
    @Result(FollowTopicRequest.class)
    public void onFollowTopicResult(Follow follow) {
        updateFollowText(follow.isFollowing());
    }

    /**
     * Shows any reported failure's result code text as a toast.
     */
    @Fail
    public void onFail(ResultCode resultCode) {
        ToastUtils.show(resultCode.toString());
    }


}
