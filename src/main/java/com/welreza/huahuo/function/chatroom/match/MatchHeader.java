/*
 * Drives the header panel of a chat room matching game through one state value. changeState hides
 * the views of the previous state and shows those of the next, and it returns false when the state
 * is unchanged, so repeated messages are ignored. updateMatch, showQuestion, showResult and
 * onMatchEnd act only on the match id stored with setMatchId; reset clears that id and returns to
 * the idle view. Two CountDownTimer subclasses drive the question progress bar and the countdown
 * label, while start, skip and answer clicks go out as requests through Task. The integer role
 * chooses which start view, answer clicks and result tips appear, and gifts are sent through the
 * fragment given to setFragment, so role, room info and fragment must be set before those paths
 * run.
 */
package com.welreza.huahuo.function.chatroom.match;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.chatroom.bean.Match;
import com.welreza.huahuo.function.chatroom.bean.Option;
import com.welreza.huahuo.function.chatroom.bean.Question;
import com.welreza.huahuo.function.chatroom.bean.StartMatch;
import com.welreza.huahuo.function.chatroom.match.span.TextSizeColorSpan;
import com.welreza.huahuo.function.chatroom.request.MatchReplyRequest;
import com.welreza.huahuo.function.chatroom.request.SkipMatchRequest;
import com.welreza.huahuo.function.chatroom.request.StartMatchRequest;
import com.welreza.huahuo.function.gift.GiftManager;
import com.welreza.huahuo.function.gift.bean.Gift;
import com.welreza.huahuo.function.gift.bean.GiftList;
import com.welreza.huahuo.function.gift.bean.GiftListPage;
import com.welreza.huahuo.manager.PreferenceHelper;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.util.List;

/**
 * 聊天室匹配玩法的头部面板：题目、答案、结果与礼物展示
 */
public class MatchHeader extends FrameLayout {

    private final String tag = "MatchHeader";

    /**
     * Top margins for the comment list under the header: 10dp while the answer board is expanded
     * and 34dp while it is collapsed. Both are converted to pixels once, when the class loads.
     */
    private static final int expandedMargin = DensityUtils.dp2px(10.0f);
    private static final int collapsedMargin = DensityUtils.dp2px(34.0f);

    //----------------------- match param -----------------------------
    /** 匹配ID **/
    private String matchId;
    /** 进度百分比 **/
    private int percent;
    /** 总轮数 **/
    private int questionCount;
    /** 当前轮数 **/
    private int currentNum;
    /**
     * Highest timestamp accepted by updateServerTime; question timing and answer windows read
     * server time from ChatRoomManager instead.
     */
    private long serverTime;

    /** 匹配是否成功 **/
    private boolean faceSucceeded;
    private String roomId;
    private String userId;
    /**
     * Question last rendered by showQuestion. Its id decides whether a new question message
     * rebuilds the options, and showResult and submitAnswer read its title and id.
     */
    private Question currentQuestion;

    //----------------------- timer for question countdown -----------------------------
    private QuestionTimer questionTimer;
    /**
     * Drives the countdown label during STATE_TIMING; the old timer is cancelled and replaced each
     * time startAnswerCountdown enters that state.
     */
    private CountdownTimer countdownTimer;
    /**
     * Created on the first gift click that needs confirmation, then reused for later clicks.
     */
    private MatchGiftDialog giftDialog;
    /**
     * Must be set through setFragment before any gift is sent, because both gift paths call
     * sendGift on it without a null check.
     */
    private ChatRoomFragment chatRoomFragment;

    //----------------------- 匹配状态 -----------------------------
    private final static int STATE_IDLE = 2;
    /**
     * These values are only compared for equality, one at a time, in changeState and its callers;
     * they are never combined as flags.
     */
    private final static int STATE_TIMING = 4;
    private final static int STATE_MATCHING = 8;
    private final static int STATE_SHOW_ANSWER = 16;
    private final static int STATE_MATCH_RESULT = 32;
    //初始化状态
    private int state = STATE_IDLE;
    //当前角色
    private int role = 0;
    //显示/隐藏参数
    private int boardVisibility = View.GONE;

    //----------------------- header -----------------------------
    private ProgressBar progressBar;
    private LinearLayout answerContainer;
    private LinearLayout questContainer;
    private LinearLayout startMatchContainer;
    private TextView resultQuestionText;
    private LinearLayout startMatchNonLeaderContainer;
    private TextView matchTagText;
    private LinearLayout resultContainer;
    private TextView leftMarkText;
    private TextView rightMarkText;
    private TextView leftAnswerText;
    private TextView rightAnswerText;
    private ImageView leftAvatar;
    private ImageView rightAvatar;
    private Button startMatchButton;
    private FrameLayout matchContainer;
    private LinearLayout giftContainer;
    private RecyclerView commentList;
    private LinearLayout giftTipsContainer;
    private LinearLayout matchResultTipsContainer;
    private TextView timerText;
    private TextView skipText;
    private TextView matchResultTitleText;
    private TextView matchResultDescriptionText;
    private FrameLayout titleLayout;
    private ImageView arrowIcon;
    private TextView headerTipsText;
    private TextView headerText;
    private TextView questionText;

    public MatchHeader(Context context) {
        this(context, null);
    }

    public MatchHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view itself (attach is true), so every findViewById below
     * searches that tree. The layout animation on answerContainer fades its children from half to
     * full opacity over one second, with a child delay of 0, so they all start together. The
     * progress bar starts with a maximum of 10, the same range that changeState and showMatchEnd
     * reset it to.
     */
    public MatchHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_match_header, this, true);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        answerContainer = (LinearLayout) findViewById(R.id.ll_answer);
        questContainer = (LinearLayout) findViewById(R.id.ll_quest);
        startMatchContainer = (LinearLayout) findViewById(R.id.ll_start_match);
        resultQuestionText = (TextView) findViewById(R.id.tv_result_question);
        startMatchNonLeaderContainer = (LinearLayout) findViewById(R.id.ll_start_match_non_leader);
        matchTagText = (TextView) findViewById(R.id.tv_match_tag);
        resultContainer = (LinearLayout) findViewById(R.id.ll_result);
        leftMarkText = (TextView) findViewById(R.id.tv_left_mark);
        rightMarkText = (TextView) findViewById(R.id.tv_right_mark);
        leftAnswerText = (TextView) findViewById(R.id.tv_left_answer);
        rightAnswerText = (TextView) findViewById(R.id.tv_right_answer);
        leftAvatar = (ImageView) findViewById(R.id.iv_left_avatar);
        rightAvatar = (ImageView) findViewById(R.id.iv_right_avatar);
        startMatchButton = (Button) findViewById(R.id.btn_start_match);
        matchContainer = (FrameLayout) findViewById(R.id.fl_match_container);
        giftContainer = (LinearLayout) findViewById(R.id.ll_gift_container);
        commentList = (RecyclerView) findViewById(R.id.rcv_comment);
        giftTipsContainer = (LinearLayout) findViewById(R.id.ll_gift_tips);
        matchResultTipsContainer = (LinearLayout) findViewById(R.id.ll_match_result_tips);
        timerText = (TextView) findViewById(R.id.tv_timer);
        skipText = (TextView) findViewById(R.id.tv_skip);
        matchResultTitleText = (TextView) findViewById(R.id.tv_match_result_title);
        matchResultDescriptionText = (TextView) findViewById(R.id.tv_match_result_description);
        titleLayout = (FrameLayout) findViewById(R.id.fl_title);
        arrowIcon = (ImageView) findViewById(R.id.iv_arrow);
        headerTipsText = (TextView) findViewById(R.id.tv_header_tips);
        questionText = (TextView) findViewById(R.id.tv_question);
        headerText = (TextView) findViewById(R.id.tv_header);

        AlphaAnimation smoothChanging = new AlphaAnimation(0.5f, 1.0f);
        smoothChanging.setDuration(1000);

        LayoutAnimationController controller = new LayoutAnimationController(smoothChanging, 0f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);

        answerContainer.setLayoutAnimation(controller);

        progressBar.setMax(10);

        titleLayout.setOnClickListener(this::onTitleClick);
    }

    /**
     * @Summary  点击了答案面板的标题
     * */
    private void onTitleClick(View view) {
        // Toggles the board: a GONE container is expanded, and any other visibility collapses it.
        setBoardVisibility(matchContainer.getVisibility() == View.GONE);
    }

    //******************************************************** init param ********************************************

    public void setFragment(ChatRoomFragment fragment) {
        this.chatRoomFragment = fragment;
    }

    public boolean isFaceSucceeded() {
        return faceSucceeded;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getCurrentNum() {
        return currentNum;
    }

    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
    }

    public long getServerTime() {
        return serverTime;
    }

    /**
     * Accepts only a timestamp strictly larger than the stored one and returns whether it was
     * taken, so the stored time never moves backwards. For example, with 5000 stored, 4000 returns
     * false and 6000 returns true.
     */
    public boolean updateServerTime(long serverTime) {
        if (serverTime > this.serverTime) {
            this.serverTime = serverTime;
            return true;
        }
        return false;
    }

    public Question getCurrentQuestion() {
        return currentQuestion;
    }

    public void setCurrentQuestion(Question currentQuestion) {
        this.currentQuestion = currentQuestion;
    }

    /**
     * Keeps the container, the arrow icon, the remembered boardVisibility and the comment list
     * margin in step. setVisibility(true) restores the remembered value, so a board the user
     * collapsed stays collapsed when the header is shown again.
     */
    public void setBoardVisibility(boolean visible) {
        if (visible) {
            this.matchContainer.setVisibility(View.VISIBLE);
            this.boardVisibility = View.VISIBLE;
            this.arrowIcon.setImageResource(R.drawable.ic_arrow_down);
            applyListTopMargin(expandedMargin);
        } else {
            this.matchContainer.setVisibility(View.GONE);
            this.boardVisibility = View.GONE;
            this.arrowIcon.setImageResource(R.drawable.ic_arrow_up);
            applyListTopMargin(collapsedMargin);
        }
    }

    /**
     * The cast requires commentList to sit in a LinearLayout. Setting the params back is what
     * applies the new margin and requests a new layout.
     */
    private void applyListTopMargin(int margin) {
        Logger.debug(tag, "margin = " + margin);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) commentList.getLayoutParams();
        lp.topMargin = margin;
        commentList.setLayoutParams(lp);
    }

    /**
     * A boolean overload, separate from View.setVisibility(int). It shows or hides only the title
     * and the board, never this FrameLayout itself.
     */
    public void setVisibility(boolean visible) {
        if (visible) {
            this.titleLayout.setVisibility(View.VISIBLE);
            this.matchContainer.setVisibility(boardVisibility);
        } else {
            this.titleLayout.setVisibility(View.GONE);
            this.matchContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Works in two passes: the first switch hides the views of the old state, and the second shows
     * the views of the new one, so each case only touches its own views. When the new state equals
     * the current one, nothing is toggled and false is returned; callers use this to ignore
     * repeated messages. The skip text is hidden and the state stored in every case.
     */
    private boolean changeState(int newState) {
        boolean changed = (newState != this.state);
        if (changed) {
            switch (state) {
                case STATE_IDLE:
                    this.startMatchContainer.setVisibility(GONE);
                    this.startMatchNonLeaderContainer.setVisibility(GONE);
                    break;
                case STATE_MATCHING:
                    // Leaving STATE_MATCHING stops the question timer, so a late tick cannot
                    // refill the bar after it is reset to 0 out of 10 here.
                    if (questionTimer != null) {
                        questionTimer.cancel();
                    }
                    updateProgress(0, 10);
                    this.questContainer.setVisibility(GONE);
                    break;
                case STATE_SHOW_ANSWER:
                    this.resultContainer.setVisibility(GONE);
                    break;
                case STATE_TIMING:
                    this.timerText.setVisibility(GONE);
                    break;
                case STATE_MATCH_RESULT:
                    this.matchResultTipsContainer.setVisibility(GONE);
                    this.giftTipsContainer.setVisibility(GONE);
                    break;
            }

            switch (newState) {
                case STATE_IDLE:
                    Logger.debug(tag, "state = STATE_IDLE");
                    this.startMatchContainer.setVisibility(VISIBLE);
                    this.startMatchNonLeaderContainer.setVisibility(VISIBLE);
                    this.headerText.setText(getResources().getString(R.string.str_not_started));
                    break;
                case STATE_MATCHING:
                    Logger.debug(tag, "state = STATE_MATCHING");
                    this.questContainer.setVisibility(VISIBLE);
                    break;
                case STATE_TIMING:
                    Logger.debug(tag, "state = STATE_TIMING");
                    this.timerText.setVisibility(VISIBLE);
                    this.headerText.setText(getResources().getString(R.string.str_timing));
                    break;
                case STATE_SHOW_ANSWER:
                    Logger.debug(tag, "state = STATE_SHOW_ANSWER");
                    this.answerContainer.setVisibility(VISIBLE);
                    break;
                case STATE_MATCH_RESULT:
                    Logger.debug(tag, "state = STATE_MATCH_RESULT");
                    this.matchResultTipsContainer.setVisibility(VISIBLE);
                    this.giftTipsContainer.setVisibility(VISIBLE);
                    break;
            }
        }

        this.skipText.setVisibility(GONE);
        this.state = newState;
        return changed;
    }

    public int getState() {
        return state;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Builds a two-part label. The first part is the current number, zero-padded to two digits, in
     * a 14dp red span; the second is "/max" in a 9dp black span. For num 3 and max 10 the text is
     * "03/10", with spans over 0 to 2 and 2 to 5; num 12 and max 15 gives "12/15". A max of zero
     * or less clears and hides the label, which is why callers pass -1, -1 to hide it.
     */
    public void updateIndicator(int num, int max) {
        if (max <= 0) {
            headerTipsText.setText("");
            headerTipsText.setVisibility(GONE);
        } else {
            SpannableStringBuilder text = new SpannableStringBuilder();
            if (num < 10) {
                text.append("0").append(String.valueOf(num));
            } else {
                text.append(String.valueOf(num));
            }
            int red = text.length();
            text.setSpan(new TextSizeColorSpan(DensityUtils.dp2px(14.0f), getResources().getColor(R.color.match_indicator_red))
                    , 0, red, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            text.append("/").append(String.valueOf(max));
            text.setSpan(new TextSizeColorSpan(DensityUtils.dp2px(9.0f), getResources().getColor(R.color.black))
                    , red, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            headerTipsText.setVisibility(VISIBLE);
            headerTipsText.setText(text);
        }
    }

    /**
     * Sets the maximum before the progress, so the new value is measured against the new range.
     * QuestionTimer passes whole seconds elapsed and the total seconds.
     */
    public void updateProgress(int curr, int max) {
        progressBar.setMax(max);
        progressBar.setProgress(curr);
    }

    //******************************************************** public methods for external call for msg process ********************************************

    public void setRoomInfo(String roomId, String userId) {
        // These two ids are the only arguments of the start request sent from startMatch.
        this.roomId = roomId;
        this.userId = userId;
    }

    public void updateMatch(Match match) {
        // Ignores null input and any match whose id differs from the current one. matchId must not
        // be null here, because equals is called on it; reset sets it to an empty string. The
        // copied counters then redraw the indicator.
        if (match != null && matchId.equals(match.getMatchId())) {
            matchId = match.getMatchId();
            percent = match.getPercent();
            currentNum = match.getCurrentNum();
            questionCount = match.getQuestionCount();

            updateIndicator(currentNum, questionCount);
        }
    }

    public void showQuestion(String matchId, Question question) {
        // Uses the same id check as updateMatch. A message whose question id differs from the
        // current question always rebuilds the options, even when the header is already in
        // STATE_MATCHING. Otherwise the rebuild happens only when this call moves the header into
        // STATE_MATCHING, so a repeated message for the shown question does nothing. Any
        // exception, such as one from a null question, is caught and printed.
        if (this.matchId.equals(matchId)) {
            try {
                boolean hasQuestionChanged = false;
                if (currentQuestion != null && !currentQuestion.getQuestionId().equals(question.getQuestionId())) {
                    changeState(STATE_MATCHING);
                    hasQuestionChanged = true;
                } else {
                    hasQuestionChanged = changeState(STATE_MATCHING);
                }

                if (hasQuestionChanged) {
                    if (questionTimer != null) {
                        questionTimer.cancel();
                    }
                    // endAt is in seconds and the server time is in milliseconds: with endAt 100
                    // and a server time of 92000, the timer runs for 8000 ms. If the question has
                    // already ended, the method returns here with the state set to STATE_MATCHING,
                    // the old timer cancelled, and the previous options, title and currentQuestion
                    // still in place.
                    long time = ((question.getEndAt() * 1000L) - ChatRoomManager.getInstance().getServerTime());
                    Logger.debug(tag, "question time = " + time);
                    if (time < 0) {
                        return;
                    }
                    questionTimer = new QuestionTimer(time);
                    questionTimer.start();

                    // Old options are cleared before the new ones are added, so options from two
                    // questions never mix. Each option receives the question's start and end in
                    // milliseconds as its answer window.
                    answerContainer.removeAllViews();
                    currentQuestion = question;
                    questionText.setText(question.getTitle());

                    updateIndicator(currentNum, questionCount);
                    if (question.getOptions() != null && question.getOptions().size() > 0) {
                        for (int i = 0; i < question.getOptions().size(); i++) {
                            addAnswerOption(question.getStartAt() * 1000L, question.getEndAt() * 1000L, question.getOptions().get(i));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void bindSkipButton(String matchId, int num, String questionId) {
        // Only role 2 with a non-empty question id gets a click handler, which sends the skip for
        // the captured match id, round number and question id. Every other case removes the
        // handler.
        if (role == 2 && !TextUtils.isEmpty(questionId)) {
            skipText.setVisibility(GONE);
            skipText.setOnClickListener(v -> skipQuestion(matchId, num, questionId, v));
        } else {
            skipText.setVisibility(GONE);
            skipText.setOnClickListener(null);
        }
    }

    private void skipQuestion(String matchId, int num, String questionId, View v) {
        // Sends the skip request through Task. A failure shows the ResultCode text in a toast, and
        // a success runs the empty onSkipped, so this method changes nothing on screen itself.
        Task.create(getContext()).with(new SkipMatchRequest(
                new ResultListener<Void>() {
                    @Override
                    public void result(Void aVoid) {
                        onSkipped(aVoid);
                    }

                    @Override
                    public void fail(ResultCode resultCode) {
                        ToastUtils.show(resultCode.toString());
                    }

                    public void onSkipped(Void aVoid) {
                    }
                },
                matchId, num, questionId)).execute();

        Logger.debug(tag, "num = " + num + " questionId = " + questionId);
    }

    public boolean showResult(String matchId, boolean success, Option left, Option right) {
        // Returns true only when this call moved the header into STATE_SHOW_ANSWER, success is
        // true and no exception occurred. A failed match, a repeated result message or a null
        // option all give false. It fills in the round's question title, both marks, both avatars
        // and both answers.
        boolean changed = false;
        if (this.matchId.equals(matchId)) {
            changed = changeState(STATE_SHOW_ANSWER);
            if (changed) {
                try {
                    resultContainer.setVisibility(VISIBLE);
                    headerText.setText(getResources().getString(R.string.str_result));
                    bindSkipButton(this.matchId, currentNum, currentQuestion != null ? currentQuestion.getQuestionId() : "");

                    if (currentQuestion != null) {
                        resultQuestionText.setText(currentQuestion.getTitle());
                    }

                    if (success) {
                        matchTagText.setText(getResources().getString(R.string.str_match_success));
                    } else {
                        matchTagText.setText(getResources().getString(R.string.str_match_fail));
                    }

                    // An empty mark hides its label rather than leaving a blank label visible; the
                    // right side below follows the same rule.
                    if (TextUtils.isEmpty(left.getOption())) {
                        leftMarkText.setVisibility(GONE);
                    } else {
                        leftMarkText.setText(left.getOption());
                        leftMarkText.setVisibility(VISIBLE);
                    }

                    if (TextUtils.isEmpty(right.getOption())) {
                        rightMarkText.setVisibility(GONE);
                    } else {
                        rightMarkText.setText(right.getOption());
                        rightMarkText.setVisibility(VISIBLE);
                    }

                    updateIndicator(currentNum, questionCount);

                    AsyncImageLoader.getInstance().displayImageWithDefaults(left.getAvatarSrc(), leftAvatar);
                    AsyncImageLoader.getInstance().displayImageWithDefaults(right.getAvatarSrc(), rightAvatar);
                    // An empty answer value is shown as the give-up string, so a player who did
                    // not answer still gets a visible entry.
                    leftAnswerText.setText(TextUtils.isEmpty(left.getValue()) ? getResources().getString(R.string.str_give_up_answer) : left.getValue());
                    rightAnswerText.setText(TextUtils.isEmpty(right.getValue()) ? getResources().getString(R.string.str_give_up_answer) : right.getValue());

                    changed = success;
                } catch (Exception e) {
                    e.printStackTrace();
                    changed = false;
                }
            }
        }
        return changed;
    }

    public void startAnswerCountdown(long toFutureMillis) {
        // The indicator is hidden on every call. A new CountdownTimer starts only when the header
        // actually enters STATE_TIMING, so a repeated call while timing leaves the running
        // countdown alone. toFutureMillis goes straight into CountDownTimer as the countdown
        // length in milliseconds.
        updateIndicator(-1, -1);
        if (changeState(STATE_TIMING)) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            countdownTimer = new CountdownTimer(toFutureMillis);
            countdownTimer.start();
        }
    }

    /**
     * @Summary  重置状态
     * */
    public void reset() {
        // Clearing the id makes the checks in updateMatch, showQuestion, showResult and onMatchEnd
        // reject messages for the previous match until setMatchId is called. When changeState
        // leaves another state, it shows both start containers; the role branch below then keeps
        // only one. A role other than 0, 1 or 2 leaves the containers as changeState left them.
        this.matchId = "";
        changeState(STATE_IDLE);
        updateIndicator(-1, -1);

        if (role == 0
                || role == 1) {
            this.startMatchNonLeaderContainer.setVisibility(VISIBLE);
            this.startMatchContainer.setVisibility(GONE);
            // Removing the listener means roles 0 and 1 never send a start request from this
            // button.
            startMatchButton.setOnClickListener(null);
        } else if (role == 2) {
            this.startMatchContainer.setVisibility(VISIBLE);
            this.startMatchNonLeaderContainer.setVisibility(GONE);

            startMatchButton.setOnClickListener(this::startMatch);
        }
    }

    /**
     * @Summary  点击了开始按钮
     * */
    private void startMatch(View view) {
        // Posts the start request with the room and user ids from setRoomInfo. Failures show the
        // ResultCode message in a toast, and success runs an empty callback, so nothing on screen
        // changes here.
        Task.create(getContext()).with(new StartMatchRequest(
                new ResultListener<StartMatch>() {
                    @Override
                    public void result(StartMatch startMatch) {
                        onStarted(startMatch);
                    }

                    @Override
                    public void fail(ResultCode resultCode) {
                        ToastUtils.show(resultCode.getMsg());
                    }

                    public void onStarted(StartMatch aVoid) {
                    }
                },
                roomId, userId)).execute();
    }

    /**
     * @Summary 匹配结束
     * */
    public boolean showMatchEnd(boolean success, boolean showText) {
        // Always returns true and needs no matching id. The state change is a no-op when
        // onMatchEnd has already switched to STATE_MATCH_RESULT; the indicator is hidden and the
        // progress bar reset to 0 of 10 either way. faceSucceeded is written only when showText is
        // true, and otherwise keeps its previous value.
        changeState(STATE_MATCH_RESULT);
        updateIndicator(-1, -1);
        updateProgress(0, 10);

        if (showText) {
            if (success) {
                headerText.setText(getResources().getString(R.string.str_see_face_success));
                this.faceSucceeded = true;
            } else {
                headerText.setText(getResources().getString(R.string.str_see_face_fail));
                this.faceSucceeded = false;
            }
        }

        // Roles 0 and 2 show the same result tips. Only role 1, on success, swaps them for a gift
        // row, which is cleared first so gifts from an earlier result do not pile up.
        if (role == 0) {
            this.matchResultTipsContainer.setVisibility(VISIBLE);
            this.giftTipsContainer.setVisibility(GONE);
            if (success) {
                this.matchResultTitleText.setText(getResources().getString(R.string.str_match_success_tips));
            } else {
                this.matchResultTitleText.setText(getResources().getString(R.string.str_match_fail_tips));
            }
        } else if (role == 1) {
            if (success) {
                this.giftTipsContainer.setVisibility(VISIBLE);
                this.matchResultTipsContainer.setVisibility(GONE);
                this.giftContainer.removeAllViews();
                // The page arrives through a callback and is drawn by showGiftList, so the row
                // stays empty until then.
                GiftManager.getInstance().getGiftPage(18, (GiftListPage giftListPage) -> showGiftList(giftListPage));
            } else {
                this.giftTipsContainer.setVisibility(GONE);
                this.matchResultTipsContainer.setVisibility(VISIBLE);
                this.matchResultTitleText.setText(getResources().getString(R.string.str_match_fail_tips));
            }
        } else if (role == 2) {
            this.matchResultTipsContainer.setVisibility(VISIBLE);
            this.giftTipsContainer.setVisibility(GONE);
            if (success) {
                this.matchResultTitleText.setText(getResources().getString(R.string.str_match_success_tips));
            } else {
                this.matchResultTitleText.setText(getResources().getString(R.string.str_match_fail_tips));
            }
        }

        return true;
    }

    private void showGiftList(GiftListPage page) {
        // Uses only the first group of the page and at most four of the gifts found for it: six
        // gifts give four items, and two give two. Null or empty data at any step leaves the row
        // empty.
        if (page == null) {
            return;
        }
        List<GiftList> list = page.getList();
        if (list == null || list.size() <= 0) {
            return;
        }
        List<String> giftIds = list.get(0).getGiftIds();
        if (giftIds != null && giftIds.size() > 0) {
            List<Gift> gifts = GiftManager.getInstance().findGifts(giftIds);
            if (gifts != null) {
                for (int i = 0; i < 4; i++) {
                    if (i < gifts.size()) {
                        addGiftItem(gifts.get(i), giftContainer);
                    }
                }
            }
        }
    }

    public boolean onMatchEnd(String matchId, boolean success) {
        // Calls showMatchEnd with text only when the id matches and the state actually changed. A
        // second end message for the same match therefore returns false and leaves faceSucceeded
        // untouched.
        boolean changed = false;
        if (this.matchId.equals(matchId)) {
            changed = changeState(STATE_MATCH_RESULT);
            if (changed) {
                showMatchEnd(success, true);
            }
        }
        return changed;
    }

    /**
     * @Summary  添加礼物
     * */
    private void addGiftItem(Gift gift, LinearLayout container) {
        // The item is inflated without a parent and given explicit params: zero width with weight
        // 1, so the gifts share the row width equally. The coin text formats the gift's gold value
        // into str_coins_num, and a click calls onGiftClick with this gift.
        if (gift != null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_gift, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            container.addView(view, lp);

            ImageView iconImageView = (ImageView) view.findViewById(R.id.iv_gift);
            TextView coinTextView = (TextView) view.findViewById(R.id.tv_coin);
            TextView nameTextView = (TextView) view.findViewById(R.id.tv_gift_name);

            coinTextView.setText(String.format(getResources().getString(R.string.str_coins_num), gift.getGold()));
            nameTextView.setText(gift.getName());
            AsyncImageLoader.getInstance().displayImageWithDefaults(gift.getImgSrc(), iconImageView);
            view.setOnClickListener(v -> onGiftClick(gift, v));
        }
    }

    /**
     * @Summary  点击了礼物：直接送出，或弹出送礼物的Dialog
     * */
    private void onGiftClick(Gift gift, View v) {
        // When the stored member_do_not_show flag is true, the gift is sent at once. Otherwise the
        // single dialog is dismissed if it is still open and shown again with this gift's price,
        // and its callback passes its boolean and view to confirmGift.
        boolean doNotShow = PreferenceHelper.getInstance(getContext()).getBoolean("member_do_not_show", false);
        if (doNotShow) {
            this.chatRoomFragment.sendGift(gift, 18);
        } else {
            if (giftDialog == null) {
                giftDialog = new MatchGiftDialog(getContext());
            }

            if (giftDialog.isShowing()) {
                giftDialog.dismiss();
            }
            giftDialog.showGiftHint(gift.getGold(), (success, view) -> confirmGift(gift, success, view));
        }
    }

    /**
     * A true flag from the dialog is saved with commit, a synchronous write, so later clicks in
     * onGiftClick skip the dialog. The gift is sent in either case, with the same 18 used for the
     * page lookup.
     */
    private void confirmGift(Gift gift, boolean doNotShow, View v) {
        if (doNotShow) {
            PreferenceHelper.getInstance(getContext()).getEditor().putBoolean("member_do_not_show", true).commit();
        }
        this.chatRoomFragment.sendGift(gift, 18);
    }

    /**
     * @Summary  添加答案选项
     * */
    private void addAnswerOption(long validMillisFrom, long validMillisUntil, Option option) {
        // Lays options out side by side, 46dp high and of equal width, with a 4dp left gap before
        // every option after the first. Only role 1 gets a click handler, bound to this option and
        // its answer window; other roles see the same options without one. The header text and
        // indicator are set again for each option, always with the same values.
        if (matchId != null) {
            try {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_match_answer, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, DensityUtils.dp2px(46.0f));
                lp.weight = 1;
                if (answerContainer.getChildCount() > 0) {
                    lp.leftMargin = DensityUtils.dp2px(4.0f);
                }
                TextView leftTextView = (TextView) view.findViewById(R.id.tv_mark);
                TextView rightTextView = (TextView) view.findViewById(R.id.tv_answer);

                if (TextUtils.isEmpty(option.getOption())) {
                    leftTextView.setVisibility(GONE);
                } else {
                    leftTextView.setText(option.getOption());
                    leftTextView.setVisibility(VISIBLE);
                }
                rightTextView.setText(option.getValue());
                answerContainer.addView(view, lp);
                updateIndicator(currentNum, questionCount);

                if (role == 1) {
                    headerText.setText(getResources().getString(R.string.str_mic_answer));
                    view.setOnClickListener(v -> submitAnswer(validMillisFrom, validMillisUntil, leftTextView, view, option, v));
                } else {
                    headerText.setText(getResources().getString(R.string.str_both_answer));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void submitAnswer(long validMillisFrom,
                              long validMillisUntil,
                              TextView leftTextView,
                              View view,
                              Option option,
                              View currentOptionView) {
        // The answer window is checked against ChatRoomManager server time, inclusive at both
        // ends. With a window from 90000 to 100000 ms, a click at 100000 is sent, while one at
        // 100001 shows the time-out toast. The reply carries the id of the question held in
        // currentQuestion at click time, plus this option's mark.
        if (ChatRoomManager.getInstance().getServerTime() < validMillisFrom
                || ChatRoomManager.getInstance().getServerTime() > validMillisUntil) {
            ToastUtils.show(getResources().getString(R.string.str_answer_time_out));
        } else {
            Task.create(getContext()).with(new MatchReplyRequest(new ResultListener<Void>() {
                @Override
                public void result(Void nullValue) {
                    onSubmitted(nullValue);
                }

                public void onSubmitted(Void nullValue) {
                    leftTextView.setBackground(getResources().getDrawable(R.drawable.bg_match_mark));
                    view.setBackground(getResources().getDrawable(R.drawable.bg_answer_selected));

                    // On success, the chosen option gets bg_answer_selected and every other option
                    // gets bg_match_selection, while all marks get bg_match_mark. The loop
                    // variable shadows the view parameter, so each child is compared against
                    // currentOptionView.
                    for (int i = 0; i < answerContainer.getChildCount(); i++) {
                        View view = answerContainer.getChildAt(i);
                        if (view != currentOptionView) {
                            TextView mark = (TextView) view.findViewById(R.id.tv_mark);
                            mark.setBackground(getResources().getDrawable(R.drawable.bg_match_mark));
                            view.setBackground(getResources().getDrawable(R.drawable.bg_match_selection));
                        }
                    }
                }

                @Override
                public void fail(ResultCode resultCode) {
                    ToastUtils.show(resultCode.toString());
                }
            }, matchId, currentQuestion.getQuestionId(), option.getOption())).execute();
        }
    }

    /*******************************************************************************************************************
     *
     * Timers
     */

    /**
     * @Summary  答案面板的标题区域显示倒计时，结束后显示（开始答案）
     * */
    private class CountdownTimer extends CountDownTimer {
        CountdownTimer(long time) {
            super(time, 1000);
        }

        @Override
        public void onTick(long timeLength) {
            timerText.setTextSize(24.0f);
            // timeLength / 1000 is integer division, so 4700 ms left shows 4 and 999 ms left shows
            // 0. The float overload of setTextSize takes sp.
            int sec = Math.round(timeLength / 1000);
            timerText.setText(String.format("%d", sec));
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the label switches to the start-answer string in smaller
            // text; the state is not changed here.
            timerText.setTextSize(12.0f);
            timerText.setText(getContext().getResources().getString(R.string.str_start_answer));
        }
    }

    /**
     * @Summary  设置进度Timer
     * */
    private class QuestionTimer extends CountDownTimer {
        /**
         * time keeps the full length in milliseconds and totalSeconds its whole-second count; for
         * example, 8500 ms gives 8. Together they turn the remaining time on each tick into
         * seconds elapsed against that total.
         */
        private long time;
        private int totalSeconds;

        QuestionTimer(long time) {
            super(time, 1000);
            this.time = time;
            this.totalSeconds = (int) (time / 1000);
        }

        @Override
        public void onTick(long timeLength) {
            // With time 8500 and 5300 ms left, (8500 - 5300) / 1000 gives 3, so the bar shows 3 of
            // 8. onFinish then fills it to 8 of 8.
            int sec = Math.round((time - timeLength) / 1000);
            updateProgress(sec, totalSeconds);
        }

        @Override
        public void onFinish() {
            updateProgress(totalSeconds, totalSeconds);
        }
    }
}
