/*
 * Chat message list that loads more messages when scrolling comes to rest at either end. Its
 * non-selectable header holds a loading indicator, an optional tips line and an optional
 * match-rate card. Scroll events enter through one internal listener that passes them to every
 * registered listener. One of those, added at init, calls triggerRefresh, which sets refreshState
 * to REFRESHING and asks the refresh listener to load from the start or the end. The owner must
 * call finishRefresh with the number of added rows to return to RESET and update the per-end
 * flags. Once loading from the start is exhausted, dragging down at the top stretches the header
 * with padding instead.
 */
package com.welreza.huahuo.function.message.view;

import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.message.bean.MatchRateBean;
import com.welreza.huahuo.function.message.request.MatchRateRequest;
import com.welreza.huahuo.function.mine.UserSpaceActivity;
import com.welreza.huahuo.function.square.hashtag.TopicSpan;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.ImageDisplayUtils;
import com.welreza.huahuo.view.FrameContainerView;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.schedule.Task;
import com.yinglan.shadowimageview.ShadowImageView;

import io.rong.imkit.widget.AutoRefreshListView.Mode;
import io.rong.imkit.widget.AutoRefreshListView.OnRefreshListener;
import io.rong.imkit.widget.AutoRefreshListView.State;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImAutoRefreshListView extends ListView {

    private static final String TAG = "ImAutoRefreshListView";

    private ViewGroup headerView;
    private ProgressBar loadingIndicator;
    private LinearLayout headerLayout;
    private TextView tipsView;
    private ViewGroup matchRateView;

    private CircleProgressBar rateProgress;
    private ShadowImageView meAvatar;
    private ShadowImageView targetAvatar;
    private TextView meVoiceView;
    private TextView targetVoiceView;
    private TextView topicView;
    private FrameContainerView meFrame;
    private FrameContainerView targetFrame;

    /**
     * Set in triggerRefresh to the top of the first child after the header, just before a load is
     * requested.
     */
    private int firstChildTop;
    private OnRefreshListener refreshListener;
    /**
     * Receives every scroll event. The list's own single scroll-listener slot is taken by the
     * dispatcher installed in init, so outside code must register here.
     */
    private List<OnScrollListener> scrollListeners = new ArrayList<>();
    private boolean loaded = false;
    /**
     * Used as a regex pattern against the tips text. It is read from resources during field
     * initialization, which runs after the super constructor and before init.
     */
    private String reportKeyword = getResources().getString(R.string.report);
    private boolean hasMoreLocalMessage = true;

    /**
     * RESET lets the scroll listener start a load. REFRESHING blocks it until finishRefresh runs.
     */
    private State refreshState = State.RESET;
    /**
     * END blocks loading from the start and START blocks loading from the end; any other value
     * allows both.
     */
    private Mode mode = Mode.START;
    /**
     * Direction of the load in flight. It decides which canRefresh flag finishRefresh updates and
     * whether the header's first child is hidden.
     */
    private Mode loadDirection = Mode.START;
    /**
     * Each flag is cleared when a load from that end returns too few rows. Once it is false, that
     * end no longer triggers a load.
     */
    private boolean canRefreshFromStart = true;
    private boolean canRefreshFromEnd = true;
    private boolean measuring = true;
    /**
     * pulling is true while a downward drag at the top is stretching the header; touchStartY is
     * the y where that drag began.
     */
    private boolean pulling = false;
    private int touchStartY = 0;

    public ImAutoRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public ImAutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImAutoRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Replacing the listener would drop the dispatcher installed by init, and with it the
     * auto-load listener, so direct setting is refused.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        throw new UnsupportedOperationException("Use addOnScrollListener instead!");
    }

    public void addOnScrollListener(OnScrollListener l) {
        scrollListeners.add(l);
    }

    public void removeOnScrollListener(OnScrollListener l) {
        scrollListeners.remove(l);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuring = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        measuring = false;
        super.onLayout(changed, left, top, right, bottom);
    }

    private void init(Context context) {
        initHeader(context);
        // Takes the list's only built-in scroll-listener slot and forwards each event to every
        // entry in scrollListeners, in the order they were added.
        super.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                for (OnScrollListener l : scrollListeners) {
                    l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                for (OnScrollListener l : scrollListeners) {
                    l.onScrollStateChanged(view, scrollState);
                }
            }
        });
        // Added during construction, so it is the first entry in scrollListeners and runs before
        // any listener added later.
        addAutoLoadListener();
        refreshState = State.RESET;

    }

    private void initHeader(Context context) {
        headerView = (ViewGroup) View.inflate(context, R.layout.im_message_list_header_layout, null);

        findHeaderViews();

        // Added with no data and as non-selectable. It counts in getHeaderViewsCount, which the
        // load checks compare positions against.
        addHeaderView(headerView, null, false);

    }

    /**
     * Builds the tips TextView once and inserts it at index 1 of the header layout. Later calls
     * reuse it and only reset its style and text.
     */
    public void showTips(final String pullBlackTip) {
        if (tipsView == null) {
            tipsView = new TextView(getContext());
            LinearLayout.LayoutParams tipsLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tipsLayoutParams.setMargins(DensityUtils.dpToPx(40.0F), 0, DensityUtils.dpToPx(40.0F), 0);
            headerLayout.addView(tipsView, 1, tipsLayoutParams);
        }
        tipsView.setId(R.id.im_header_tips);
        tipsView.setTextSize(12);
        tipsView.setLineSpacing(10, 1.0f);
        tipsView.setTextColor(getResources().getColor(R.color.im_chat_tips_txt_color));
        String reportTipsContent = getResources().getString(R.string.tips_im_conversation);
        // Each occurrence of reportKeyword found in the tips text gets a TopicSpan in the report
        // colour carrying pullBlackTip. The LinkMovementMethod set below lets those spans receive
        // taps.
        Matcher matcher = Pattern.compile(reportKeyword).matcher(reportTipsContent);
        SpannableStringBuilder reportoStr = new SpannableStringBuilder(reportTipsContent);
        if (matcher.matches()) {
            String matchedStr = matcher.group(0);
            reportoStr.setSpan(new TopicSpan(getResources().getColor(R.color.im_report_tag_color), matchedStr, pullBlackTip), matcher.start(),
                    matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        while (matcher.find()) {
            String matchedStr = matcher.group(0);
            reportoStr.setSpan(new TopicSpan(getResources().getColor(R.color.im_report_tag_color), matchedStr, pullBlackTip), matcher.start(),
                    matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tipsView.setText(reportoStr);
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
        tipsView.setGravity(Gravity.LEFT);
    }

    /**
     * The match-rate request runs asynchronously and its response arrives in
     * onUserMatchRateResult. The tips line is built at once, with the target uid as the value each
     * report span carries.
     */
    public void requestMatchRate(String targetUid) {
        Task.create(this).after(new MatchRateRequest(targetUid)).execute();

        showTips(targetUid);
    }

    /**
     * Fills the card views found by initMatchRateView, so that method must have run first. Gender
     * 1 picks the male shadow colour; any other value picks the female one. String concatenation
     * lets non-string values be shown, and a null shows as "null".
     */
    @Result(MatchRateRequest.class)
    public void onUserMatchRateResult(final MatchRateBean result) {
        ImageDisplayUtils.display(result.getTarget().getAvatarSrc(), targetAvatar.getRoundImageView());
        ImageDisplayUtils.display(result.getMe().getAvatarSrc(), meAvatar.getRoundImageView());

        meFrame.setFrame(result.getMe().getPortraitBorders());
        targetFrame.setFrame(result.getTarget().getPortraitBorders());

        if (result.getTarget().getGender() == 1) {
            targetAvatar.a(this.getResources().getColor(R.color.male_avatar_shadow_color)).a();
        } else {
            targetAvatar.a(this.getResources().getColor(R.color.female_avatar_shadow_color)).a();
        }
        if (result.getMe().getGender() == 1) {
            meAvatar.a(this.getResources().getColor(R.color.male_avatar_shadow_color)).a();
        } else {
            meAvatar.a(this.getResources().getColor(R.color.female_avatar_shadow_color)).a();
        }
        meVoiceView.setText("" + result.getMe().getMainVoiceColor());
        targetVoiceView.setText("" + result.getTarget().getMainVoiceColor());
        topicView.setText("" + result.getTarget().getTopic());
        rateProgress.setProgress(result.getRate());
        // A tap opens the user space of that side, unless that side's data or uid is missing, in
        // which case nothing happens.
        targetAvatar.setOnClickListener(view -> openTargetSpace(result, view));
        meAvatar.setOnClickListener(view -> openMySpace(result, view));
    }

    private void openTargetSpace(MatchRateBean result, View view) {
        if (result.getTarget() == null || TextUtils.isEmpty(result.getTarget().getUid())) {
            // 对方uid为空
            return;
        }
        UserSpaceActivity.start(getContext(), result.getTarget().getUid());
    }

    private void openMySpace(MatchRateBean result, View view) {
        if (result.getMe() == null || TextUtils.isEmpty(result.getMe().getUid())) {
            // 自己uid为空
            return;
        }
        UserSpaceActivity.start(getContext(), result.getMe().getUid());
    }

    /**
     * Inflates the card once and adds it at index 0, the top of the header layout. Repeat calls
     * reuse it and only look up the child views again.
     */
    public void initMatchRateView() {
        if (matchRateView == null) {
            matchRateView = (ViewGroup) View.inflate(getContext(), R.layout.layout_user_match_rate, null);
            LinearLayout.LayoutParams matchRateLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            matchRateLayoutParams
                    .setMargins(DensityUtils.dpToPx(20.0F), DensityUtils.dpToPx(20.0F), DensityUtils.dpToPx(20.0F), DensityUtils.dpToPx(20.0F));
            headerLayout.addView(matchRateView, 0, matchRateLayoutParams);
        }
        matchRateView.setId(R.id.im_user_match_rate);

        meAvatar = (ShadowImageView) matchRateView.findViewById(R.id.civ_avatar);
        meFrame = (FrameContainerView) matchRateView.findViewById(R.id.fcvMeFrame);
        targetAvatar = (ShadowImageView) matchRateView.findViewById(R.id.civ_targetAvatar);
        targetFrame = (FrameContainerView) matchRateView.findViewById(R.id.fcvTargetFrame);
        meVoiceView = (TextView) matchRateView.findViewById(R.id.tv_voice1);
        targetVoiceView = (TextView) matchRateView.findViewById(R.id.tv_voice_target);
        rateProgress = (CircleProgressBar) matchRateView.findViewById(R.id.circleProgressBar);
        topicView = (TextView) matchRateView.findViewById(R.id.tv_topic);
    }

    /**
     * Returns null until initMatchRateView has run.
     */
    public ViewGroup getUserMatchRateView() {
        return matchRateView;
    }

    private void findHeaderViews() {
        loadingIndicator = (ProgressBar) headerView.findViewById(R.id.refresh_loading_indicator);
        headerLayout = (LinearLayout) headerView.findViewById(R.id.header_rl);
    }

    private void addAutoLoadListener() {
        addOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Acts only when scrolling comes to rest and no load is running. Example: with 1
                // header and 20 rows, getCount is 21. If first visible is 0, the header shows and
                // a start load fires. If last visible is 20 (count - 1), fromEnd is false and an
                // end load fires.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && refreshState == State.RESET) {
                    boolean fromStart = getFirstVisiblePosition() < getHeaderViewsCount() && getCount() > getHeaderViewsCount();
                    boolean fromEnd = getLastVisiblePosition() < getCount() - 1;
                    if (fromStart) {
                        triggerRefresh(true);
                    } else if (!fromEnd) {
                        triggerRefresh(false);
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Does nothing without a listener. A start request runs if its flag and mode allow it;
     * otherwise the end branch is tried. With neither allowed, refreshState stays RESET.
     */
    private void triggerRefresh(boolean fromStart) {
        if (refreshListener != null) {
            // getChildAt counts on-screen children, so this is the first row after the header only
            // while the header is on screen.
            final View v = getChildAt(getHeaderViewsCount());
            if (v != null) {
                firstChildTop = v.getTop();
            }

            if (fromStart && canRefreshFromStart && mode != Mode.END) {
                loadDirection = Mode.START;
                refreshState = State.REFRESHING;
                refreshListener.onRefreshFromStart();
            } else if (canRefreshFromEnd && mode != Mode.START) {
                loadDirection = Mode.END;
                refreshState = State.REFRESHING;
                refreshListener.onRefreshFromEnd();
            }
            updateHeaderState();
        }
    }

    /**
     * A load from the start hides the header's first child. RESET leaves the header as it is.
     */
    private void updateHeaderState() {
        switch (refreshState) {
        case RESET:
            break;
        case REFRESHING:
            if (loadDirection == Mode.START) {
                headerView.getChildAt(0).setVisibility(View.GONE);
            }
            break;
        }
    }

    public State getRefreshState() {
        return refreshState;
    }

    /**
     * For loads the owner starts itself. It blocks auto-load until finishRefresh is called.
     */
    public void startRefresh(Mode direction) {
        refreshState = State.REFRESHING;
        loadDirection = direction;
    }

    /**
     * Must follow every load, automatic or manual, or refreshState stays REFRESHING and no later
     * auto-load fires.
     */
    public void finishRefresh(int totalAdd, int requestCount, boolean hasMoreLocalMessage) {
        refreshState = State.RESET;
        updateLoadFlags(totalAdd, requestCount);
    }

    /**
     * Start load into a list that holds only header, new and footer rows: more is expected only if
     * a full page came back, so 20 of 20 keeps it on and 15 of 20 turns it off. Otherwise any
     * positive count keeps it on. For an end load, zero added stops further end loads.
     */
    private void updateLoadFlags(int totalAdd, int requestCount) {
        if (loadDirection == Mode.START) {
            if (getCount() == getHeaderViewsCount() + totalAdd + getFooterViewsCount()) {
                canRefreshFromStart = totalAdd == requestCount;
            } else {
                canRefreshFromStart = totalAdd > 0;
            }
        } else {
            canRefreshFromEnd = totalAdd > 0;
        }
        updateHeaderState();
    }

    public void setHasMoreLocalMessage(boolean hasMoreLocalMessage) {
        this.hasMoreLocalMessage = hasMoreLocalMessage;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Below API 19, an ArrayIndexOutOfBoundsException from touch handling is printed and the
        // event is reported as not handled. On newer levels the exception is not caught.
        if (Build.VERSION.SDK_INT < 19) {
            try {
                return handleTouch(ev);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return handleTouch(ev);
        }

    }

    /**
     * Updates the pull state first, then always passes the event on to ListView so normal
     * scrolling continues.
     */
    private boolean handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            onTouchDown(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            onTouchMove(ev);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            onTouchRelease();
            break;
        }

        return super.onTouchEvent(ev);
    }

    private void onTouchDown(MotionEvent ev) {
        final int firstVisiblePosition = getFirstVisiblePosition();
        // A pull starts only when start loading is exhausted, the first visible position is at
        // most the header count, and no pull is running. This keeps touchStartY at the first
        // qualifying point.
        if (!canRefreshFromStart && firstVisiblePosition <= getHeaderViewsCount() && !pulling) {
            pulling = true;
            touchStartY = (int) ev.getY();
        }
    }

    private void onTouchMove(MotionEvent ev) {
        // Checked again on each move, so a drag that reaches the top mid-gesture starts pulling
        // from that point.
        onTouchDown(ev);
        if (pulling) {
            // Half the downward distance becomes the header's top padding, and upward movement
            // clamps to 0. Example: start 100, now 260, padding 80.
            final int padding = Math.max((int) (ev.getY() - touchStartY), 0) / 2;
            headerView.setPadding(0, padding, 0, 0);
        }
    }

    private void onTouchRelease() {
        if (pulling) {
            // Release snaps the header back to zero padding and ends the pull.
            headerView.setPadding(0, 0, 0, 0);
        }
        pulling = false;
    }
}
