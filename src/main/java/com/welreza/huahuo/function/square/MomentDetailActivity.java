/*
 * Screen showing one moment with its paged comments, where the user can like, share, report or
 * delete it and post text or voice comments. onCreate wires the views, share dialog and voice
 * recorder, then loadDetail fetches the moment; onDetailResult fills the header and bottom bar and
 * posts a refresh that loads the first comment page, while loadMoreComments follows the nextPage
 * cursor. Answers to requests run through Task arrive in the @Result methods, and momentDetail,
 * lastPage, nextPage, pageIndex and replyComment are the state these paths share. New comments are
 * added to the list locally by appendComment instead of reloading it.
 */
package com.welreza.huahuo.function.square;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.component.CommonToolBar;
import com.welreza.huahuo.component.audio.AudioRecorder;
import com.welreza.huahuo.component.audio.RecordDialog;
import com.welreza.huahuo.function.account.AccountInfo;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.publish.upload.MomentPublisher;
import com.welreza.huahuo.function.report.ReportActivity;
import com.welreza.huahuo.function.share.ShareInviteDialog;
import com.welreza.huahuo.function.share.ShareManager;
import com.welreza.huahuo.function.share.entity.Share;
import com.welreza.huahuo.function.share.request.ShareRequest;
import com.welreza.huahuo.function.square.adapter.CommentEmptyProvider;
import com.welreza.huahuo.function.square.adapter.CommentEndProvider;
import com.welreza.huahuo.function.square.adapter.CommentProvider;
import com.welreza.huahuo.function.square.adapter.CommentTitleProvider;
import com.welreza.huahuo.function.square.bean.Comment;
import com.welreza.huahuo.function.square.bean.CommentEmpty;
import com.welreza.huahuo.function.square.bean.CommentEnd;
import com.welreza.huahuo.function.square.bean.CommentInfo;
import com.welreza.huahuo.function.square.bean.CommentRemove;
import com.welreza.huahuo.function.square.bean.CommentTitle;
import com.welreza.huahuo.function.square.bean.CommentsPage;
import com.welreza.huahuo.function.square.bean.CommentsPageWrapper;
import com.welreza.huahuo.function.square.bean.GoodComment;
import com.welreza.huahuo.function.square.bean.Moment;
import com.welreza.huahuo.function.square.bean.MomentDetail;
import com.welreza.huahuo.function.square.bean.MomentFavor;
import com.welreza.huahuo.function.square.bean.PostComment;
import com.welreza.huahuo.function.square.holder.CommentHolder;
import com.welreza.huahuo.function.square.request.CommentGodToggleRequest;
import com.welreza.huahuo.function.square.request.CommentRemoveRequest;
import com.welreza.huahuo.function.square.request.CommentsPageRequest;
import com.welreza.huahuo.function.square.request.MomentDetailRequest;
import com.welreza.huahuo.function.square.request.MomentFavorToggleRequest;
import com.welreza.huahuo.function.square.request.MomentRemoveRequest;
import com.welreza.huahuo.function.square.request.PostCommentRequest;
import com.welreza.huahuo.function.square.view.FlipVoiceView;
import com.welreza.huahuo.function.square.view.MomentDetailView;
import com.welreza.huahuo.function.square.view.MomentPopupWindow;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.ImageUtils;
import com.welreza.huahuo.utils.KeyboardUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.welreza.huahuo.view.ProgressDialogHelper;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;
import com.renrerel.devkit.httplibrary.annotations.Fail;
import com.renrerel.devkit.httplibrary.annotations.Fail2;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.List;

public class MomentDetailActivity extends SystemBarTintActivity implements CommentActionListener{
    private static final String TAG = MomentDetailActivity.class.getSimpleName();
    private static final String INTENT_MOMENT_ID = "INTENT_MOMENT_ID";
    private static final String INTENT_COMMENT_ID = "INTENT_COMMENT_ID"; // comment id

    /**
     * commentId travels as an intent extra and is later passed to the detail request; if a null id
     * is passed, onCreate reads back null.
     */
    public static void start(Context context, String momentId, String commentId){
        Intent intent = new Intent(context, MomentDetailActivity.class);
        intent.putExtra(INTENT_MOMENT_ID, momentId);
        intent.putExtra(INTENT_COMMENT_ID, commentId);
        context.startActivity(intent);
    }
    private String momentId;
    private String commentId;

    private String justNowText;

    private RelativeLayout rootLayout;

    private CommonToolBar toolBar;
    private HuaHuoRecyclerView<ItemBean> recycler;
    private MomentDetailView momentHeader;
    private ImageView likeIcon;
    private TextView likeCount;
    private TextView shareCount;
    private ImageView shareIcon;

    //coments
    private CommentProvider adapter;
    /**
     * Sent with every detail and comment-page request; it starts at 0 and only
     * onCommentCountChanged changes it, by storing the reported count.
     */
    private int pageIndex;
    /**
     * Cursor returned with each page that loadMoreComments sends to get the following page; a
     * refresh always sends "0" instead.
     */
    private String nextPage;
    /**
     * Becomes true when the server reports the last page, or when a refresh gets no page at all;
     * appendComment uses it to choose between rebuilding the list and a plain addData.
     */
    private boolean lastPage;
    private MomentDetail momentDetail;
    /**
     * Passed to the more-menu popup: it is 0 by default and set to 2 in onDetailResult when the
     * signed-in user wrote the moment.
     */
    private int menuMode;
    /**
     * The comment that the next voice or text comment replies to; null means a comment on the
     * moment itself. onCommentLiked sets it.
     */
    private Comment replyComment;

    private FlipVoiceView flipView;
    private RecordDialog voiceRecorder;

    //edit
    private LinearLayout editBar;
    private View keyboardBlank;
    private EditText textInput;

    //share
    private ShareManager shareManager;
    /**
     * Its content view is handed to ShareManager, so the platform choices inside it report to the
     * ShareListener below.
     */
    private ShareInviteDialog sharePopup;

    private MomentPopupWindow menuPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_detail);
        momentId = getIntent().getStringExtra(INTENT_MOMENT_ID);
        commentId = getIntent().getStringExtra(INTENT_COMMENT_ID);
        // Read once here so that new voice comments can carry this label as their time.
        justNowText = getResources().getString(R.string.just_now);

        menuPopup = new MomentPopupWindow(this);
        toolBar = findViewById(R.id.action_bar);
        toolBar.setOnRightBtnListener(v -> showMoreMenu(v));

        recycler = findViewById(R.id.recycler);

        likeIcon = findViewById(R.id.iv_like);
        likeCount = findViewById(R.id.tv_like_count);
        shareCount = findViewById(R.id.tv_share_count);
        shareIcon = findViewById(R.id.iv_share);
        flipView = findViewById(R.id.flip_view);
        rootLayout = findViewById(R.id.rl_root);
        keyboardBlank = findViewById(R.id.vKeyboardBlank);
        editBar = findViewById(R.id.llEditBar);
        textInput = findViewById(R.id.etText);

        findViewById(R.id.ivInputText).setOnClickListener(v->showCommentBar(v));
        findViewById(R.id.vKeyboardBlank).setOnClickListener(v->hideCommentBar(v));

        // The activity is passed as the CommentActionListener, so the adapter can call back into
        // onCommentLiked and onCommentCountChanged.
        adapter = new CommentProvider(this, momentId, recycler, this);
        recycler.bindProvider(adapter, new CommentTitleProvider(this), new CommentEmptyProvider(),new CommentEndProvider());

        // Every item gets a 10 dp inset on the left and right, converted to pixels each time
        // offsets are computed.
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                super.getItemOffsets(rect, view, recyclerView, state);
                rect.left = DensityUtils.dpToPx(10.0F);
                rect.right = DensityUtils.dpToPx(10.0F);
            }
        });

        momentHeader = new MomentDetailView(this);
        recycler.addHeader(momentHeader);

        // The refresh and load-more callbacks receive status objects, and the request listeners in
        // refreshComments and loadMoreComments report their results to those objects.
        recycler.setCreator(layout-> createHolder(layout));
        recycler.setOnRefresh(status-> refreshComments(status));
        recycler.setRequestMore(status->loadMoreComments(status));

        flipView.setOnFlipTouchEvent(new FlipVoiceView.FlipTouchListener() {
            @Override
            public void onTouchEvent(View v, MotionEvent event) {

            }

            // A long press starts recording: onVoiceFlip hands the press position to the recorder,
            // and a one-shot listener restores the hint on the first start, finish or error and
            // then unregisters itself.
            @Override
            public void onLongPressAt(float x) {
                onVoiceFlip(x);
                RecordDialog.RecordDialogListener listener = new RecordDialog.RecordDialogListener() {
                    @Override
                    public void onComplete(String pcmFile, String audioFile, long duration) {
                        flipView.restoreHint();
                        voiceRecorder.removeListener(this);
                    }

                    @Override
                    public void onStart() {
                        flipView.restoreHint();
                        voiceRecorder.removeListener(this);
                    }

                    @Override
                    public void onError(int error) {
                        flipView.restoreHint();
                        voiceRecorder.removeListener(this);
                    }
                };
                voiceRecorder.addListener(listener);
            }
        });

        sharePopup = new ShareInviteDialog(this);
        // Choosing a platform closes the dialog, stores the choice in shareType and requests share
        // content from the server; the actual sending happens later in onShareResult.
        shareManager = new ShareManager(this, sharePopup.getContentView(), new ShareManager.ShareListener() {
            @Override
            public void onPlatformSelected(int value) {
                sharePopup.dismiss();
                shareType = value;
                requestShare();
            }

            @Override
            public void onShareDismissed() {

            }

            @Override
            public void onShareSuccess() {

            }

            @Override
            public void onShareError(Throwable t) {
                ToastUtils.showToast(R.string.share_failed);
            }
        });

        voiceRecorder = new RecordDialog(this, rootLayout);
        voiceRecorder.setSliceDuration(3000);
        voiceRecorder.setMaxDuration(20000);
        voiceRecorder.addListener(new RecordDialog.RecordDialogListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(int error) {
                // Error code 4 gets its own toast with 3 filled into the record_short_hint format;
                // every other code is mapped to a message by AudioRecorder.
                if(4 == error){ //录音时间过短
                    ToastUtils.showToast(String.format(getString(R.string.record_short_hint), 3));
                } else {
                    ToastUtils.showToast(AudioRecorder.getErrorMessageRes(error));
                }
            }

            @Override
            public void onComplete(String pcmFile, String audioFile, long duration) {
                // With no loaded moment there is nothing to attach the voice comment to, so the
                // recording is dropped.
                if(momentDetail == null || momentDetail.getMoment() == null) return;
                AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
                UserInfo fromUserInfo = new UserInfo();
                fromUserInfo.setNickName(accountInfo.getNickName());
                fromUserInfo.setUid(accountInfo.getUid());
                fromUserInfo.setAvatarSrc(accountInfo.getAvatarSrc());
                fromUserInfo.setGender(accountInfo.getGender());

                // A reply is addressed to the author of the target comment; with no reply target,
                // the comment has no recipient.
                UserInfo toUserInfo = replyComment==null?null:replyComment.getFromUserInfo();
                //params
                CommentInfo commentInfo = new CommentInfo();
                commentInfo.setVoiceSrc(audioFile);
                commentInfo.setVoicePcmSrc(pcmFile);
                commentInfo.setVoiceDuration((int)duration);

                Moment moment = momentDetail.getMoment();

                Comment comment = new Comment(moment.getMomentId(), fromUserInfo, toUserInfo, commentInfo, justNowText, replyComment);
                comment.setCommentType(2);

                //发布到发布池
                MomentPublisher.getInstance().publishComment(comment);
                // The comment appears in the list right away instead of after the publisher
                // finishes; appendComment also raises the cached comment count.
                appendComment(comment);
            }
        });
        loadDetail();
    }

    private void showMoreMenu(View v) {
        if(menuPopup == null){
            menuPopup = new MomentPopupWindow(this);
        }
        // The popup uses the menuMode from the last detail load; delete sends a remove request
        // whose result closes the screen in onRemoveResult, and report opens ReportActivity for
        // the moment's author.
        menuPopup.showMenu(toolBar, menuMode, new MomentPopupWindow.MomentActionListener() {
            @Override
            public void onDelete() {
                Task.create(MomentDetailActivity.this)
                        .with(new MomentRemoveRequest(momentId))
                        .execute();
            }

            @Override
            public void onReport() {
                // Reporting needs the author's uid, so it does nothing until the detail and its
                // author have loaded.
                if(momentDetail == null || momentDetail.getMoment() == null || momentDetail.getMoment().getFromUserInfo() == null) return;
                ReportActivity.startWithTarget(MomentDetailActivity.this,
                        momentDetail.getMoment().getFromUserInfo().getUid(), 5, momentId, 1);
            }

            @Override
            public void onSetGood() {

            }
        });
    }

    private void showCommentBar(View v) {
        showEditBar();
    }

    private void hideCommentBar(View v) {
        hideEditBar();
    }

    /**
     * Chooses the holder by the id of the inflated view: fl_comment gets a CommentHolder, and any
     * other view gets a generic HuaHuoHolder.
     */
    private static DevViewHolder createHolder(View view){
        if(view.getId() == R.id.fl_comment){
            return new CommentHolder(view);
        } else{
            return new HuaHuoHolder(view);
        }
    }

    /**
     * Loads the first comment page with the cursor fixed at "0". The list is rebuilt as a title
     * row with the comment count, then the comments, then an end row on the last page, or an empty
     * row when no comments came back.
     */
    private void refreshComments( OnRefreshStatus status ){
        CommentsPageRequest request = new CommentsPageRequest(momentId, String.valueOf(pageIndex), "0", new ResultListener<CommentsPageWrapper>() {
            @Override
            public void result(CommentsPageWrapper data) {
                handleResult(data);
            }

            private void handleResult(CommentsPageWrapper data) {
                List<Object> datas = new ArrayList<>();
                // The title shows the count from the loaded moment, or 0 if the detail has not
                // arrived yet.
                if(momentDetail != null && momentDetail.getMoment() != null) {
                    datas.add(new CommentTitle(momentDetail.getMoment().getCommentCount()));
                } else {
                    datas.add(new CommentTitle(0));
                }
                // A page with an empty list still counts as an answer: lastPage and nextPage come
                // from the server, and both the empty and end rows are shown.
                if(data.getCommentsPage() != null && data.getCommentsPage().getList() != null) {
                    CommentsPage page = data.getCommentsPage();
                    lastPage = page.isLastPage();
                    if(page.getList() != null && page.getList().size() > 0){
                        datas.addAll(page.getList());
                        if(lastPage) datas.add(new CommentEnd());
                    } else {
                        //显示空评论
                        datas.add(new CommentEmpty());
                        datas.add(new CommentEnd());
                    }
                    nextPage = page.getNextPage();
                } else {
                    // With no page at all, lastPage is forced true and only the empty row is
                    // shown, without an end row; a later appendComment will then rebuild the list.
                    lastPage = true;
                    datas.add(new CommentEmpty()); //空评论
                }
                // onComplete receives the whole list, and onRefreshEnd follows only when there is
                // nothing more to load.
                status.onComplete(datas);
                if(lastPage){
                    status.onRefreshEnd();
                }
            }

            @Override
            public void fail(ResultCode code) {
                // On failure the refresh is closed with no data and the result code is shown as a
                // toast.
                status.onComplete();
                ToastUtils.showToast(code.toString());
            }
        });

        Task.create(this)
                .with(request)
                .execute();
    }

    /**
     * Fetches the page after nextPage and appends only comments, plus an end row after a non-empty
     * last page; no title or empty rows are added here.
     */
    private void loadMoreComments(OnLoadMoreStatus status) {
        CommentsPageRequest request = new CommentsPageRequest(momentId, String.valueOf(pageIndex), nextPage, new ResultListener<CommentsPageWrapper>() {
            @Override
            public void result(CommentsPageWrapper data) {
                handleResult(data);
            }

            private void handleResult(CommentsPageWrapper data) {
                List<Object> datas = new ArrayList<>();
                if(data.getCommentsPage() != null && data.getCommentsPage().getList() != null) {
                    CommentsPage page = data.getCommentsPage();
                    nextPage = page.getNextPage();
                    lastPage = page.isLastPage();
                    // An empty list on a page that is not the last completes with no items and
                    // leaves load-more open; an empty last page completes and ends without an end
                    // row.
                    if(page.getList() != null && page.getList().size() > 0){
                        datas.addAll(page.getList());
                        if(lastPage) datas.add(new CommentEnd());
                    }
                    status.onLoadMoreComplete(datas);
                    if(lastPage) status.onEnd();
                } else {
                    // A missing page ends paging but leaves lastPage and nextPage as they were.
                    status.onLoadMoreComplete(datas);
                    status.onEnd();
                }
            }

            @Override
            public void fail(ResultCode code) {
                // Failure leaves nextPage unchanged, so the next load-more asks for the same page
                // again.
                status.onFail();
                ToastUtils.showToast(code.toString());
            }
        });

        Task.create(this)
                .with(request)
                .execute();
    }

    /**
     * Sends the current pageIndex and the intent's commentId; the answer arrives in
     * onDetailResult.
     */
    private void loadDetail(){
        MomentDetailRequest request = new MomentDetailRequest(momentId, pageIndex, commentId);
        Task.create(this)
                .with(request)
                .execute();
    }

    /**
     * The platform chosen in the share dialog; it is 1 until onPlatformSelected overwrites it.
     */
    private int shareType = 1;
    /**
     * Shows a progress dialog, then asks the server for share content for this moment with scene
     * 5; onShareResult or onShareFail closes the dialog again.
     */
    private void requestShare() {
        ProgressDialogHelper.getInstance().show(this);
        ShareRequest shareRequest = new ShareRequest(shareType, 5, momentId);
        Task.create(this)
                .after(shareRequest)
                .execute();
    }

    @Result(ShareRequest.class)
    public void onShareResult(Share share){
        ProgressDialogHelper.getInstance().dismiss();
        // Sharing needs both an image source and a share id; if either is empty or no Share came
        // back, the user sees share_failed and the dialog closes.
        if(share == null || TextUtils.isEmpty(share.getImgSrc()) ||
                TextUtils.isEmpty(share.getShareId())){
            ToastUtils.showToast(R.string.share_failed);
            sharePopup.dismiss();
            return;
        }
        // The same platform and scene 5 used in the request are passed on to the share manager.
        shareManager.share(shareType, share, 5);
    }

    @Fail2(ShareRequest.class)
    public void onShareFail(ResultCode code){
        ProgressDialogHelper.getInstance().dismiss();
    }

    @Result(MomentDetailRequest.class)
    public void onDetailResult(MomentDetail data){
        // Stored even when the moment is null; the other methods check getMoment() themselves
        // before using it.
        momentDetail = data;
        Moment moment = data.getMoment();
        if(moment != null) {
            int menuFlags = 0;
            menuMode = 0;
            // Only the author gets menu mode 2 and flags 3, and everyone else gets 0 for both. The
            // check calls equals on the author's uid, so that uid must not be null.
            UserInfo fromUserInfo = moment.getFromUserInfo();
            // 自己发布的动态
            if (fromUserInfo != null && fromUserInfo.getUid().equals(
                    AccountManager.getInstance().getAccountInfo().getUid())){
                menuMode = 2;
                menuFlags = 3;
            }
            // The comment rows and the header receive the same flags value.
            adapter.setMenuFlags(menuFlags);
            momentHeader.bindMoment(moment, menuFlags, data.getGodComments(), this);
            //设置下方点赞分享状态
            //点赞数据
            if(moment.isFavor()){
                likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_selected_square));
            } else {
                likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_square));
            }
            // Like and share click listeners are set only here, so tapping them does nothing until
            // a moment has loaded.
            likeIcon.setOnClickListener(v->toggleFavor(v));
            //分享数据
            shareCount.setText(ImageUtils.formatCount(moment.getShareCount()));
            // Counts are formatted with ImageUtils.formatCount here, while onFavorResult later
            // writes the raw number.
            likeCount.setText(ImageUtils.formatCount(moment.getFavorCount()));
            shareIcon.setOnClickListener(v->showShareDialog(v));
            // Posted so the refresh runs on the UI thread after this method returns; each detail
            // load, including reloads after a good-comment toggle or a comment removal, refreshes
            // the comments again.
            recycler.post(()->refreshList());
        }
    }

    private void toggleFavor(View v) {
        MomentFavorToggleRequest request = new MomentFavorToggleRequest(momentId);
        Task.create(this)
                .with(request)
                .execute();
    }

    private void showShareDialog(View v) {
        sharePopup.showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    private void refreshList(){
        recycler.callRefreshWithoutAnimation();
    }

    /**
     * Marking a good comment reloads the whole detail, which in turn refreshes the comment list.
     */
    @Result(CommentGodToggleRequest.class)
    public void onGoodComment(GoodComment god){
        loadDetail();
    }

    /**
     * Deleting the moment closes the screen; the returned value is not used.
     */
    @Result(MomentRemoveRequest.class)
    public void onRemoveResult(CommentRemove remove){
        finish();
    }

    @Result(CommentRemoveRequest.class)
    public void onCommentRemoveResult(Void data){
        loadDetail();
    }

    /**
     * The icon follows the server's state, but the cached flag and count change only when the
     * answer differs from the cached moment, so a repeated answer does not count twice. For
     * example, a cached false with 10 likes and an answer of true gives true and 11.
     */
    @Result(MomentFavorToggleRequest.class)
    public void onFavorResult(MomentFavor favor){
        if(favor.isFavor()){
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_selected_square));
        } else {
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_square));
        }
        //设置前端数据
        Moment moment = momentDetail.getMoment();
        if(favor.isFavor() != moment.isFavor()) {
            moment.setFavor(favor.isFavor());
            if(favor.isFavor()){ //点赞
                moment.setFavorCount(moment.getFavorCount() + 1);
            } else { //取消点赞
                moment.setFavorCount(moment.getFavorCount() - 1);
            }
            likeCount.setText(moment.getFavorCount()+"");
        }

    }

    /**
     * Failed requests that reach this handler show their result code as a toast.
     */
    @Fail
    public void onFail(ResultCode result){
        ToastUtils.showToast(result.toString());
    }
    /**
     * 将当前Bar的回复对象改为这条评论；liked 为 true 时恢复默认提示，否则显示回复该评论的提示
     * @param liked 是否点赞
     * @param comment 对应的评论
     */
    @Override
    public void onCommentLiked(boolean liked, Comment comment) {
        // The previous target's reply flag is cleared first, so this method leaves only the newest
        // target marked.
        if(replyComment != null) replyComment.setToReply(false);
        replyComment = comment;
        if(liked) {
            flipView.resetHint();
        } else {
            flipView.showReplyHint(comment.getFromUserInfo().getAvatarSrc());
        }
    }

    @Override
    public void onCommentCountChanged(int count) {
        // The reported count is stored as pageIndex for later requests, and the comments reload
        // only once the detail exists.
        pageIndex = count;
        if(momentDetail != null){
            recycler.callRefreshWithoutAnimation();
        }
    }

    /***
     * 发送文字评论
     * @param view 文字发送按钮
     */
    public void sendText(View view){
        //评论文字
        String text = textInput.getText().toString();

        // Text that is only whitespace is rejected with a toast; otherwise the text is sent
        // untrimmed.
        if(TextUtils.isEmpty(text.trim())){
            ToastUtils.showToast(R.string.content_can_not_be_empty);
            return;
        }

        // If the detail has not loaded, nothing is sent and the text stays in the input.
        if(momentDetail == null) return;
        // An empty string, not null, marks a comment on the moment itself.
        String toCommentId = replyComment != null? replyComment.getCommentId() : "";
        PostCommentRequest request = new PostCommentRequest(new ResultListener<PostComment>() {
            @Override
            public void result(PostComment data) {
                handleResult(data);
            }

            private void handleResult(PostComment data) {
                // The input is cleared only on success, so a failed post keeps the text, and
                // failures are only logged.
                textInput.setText("");
                ToastUtils.showToast(R.string.str_flip_upload);
                appendComment(data.getComment());
            }

            @Override
            public void fail(ResultCode code) {
                Logger.error(TAG, code.toString());
            }
        }, momentDetail.getMoment().getMomentId(), toCommentId, 0, null, null, 0, text);
        Task.create(this).with(request).execute();
    }

    /**
     * When every page is loaded, the list is rebuilt as a new title with the raised count, then
     * the new comment, then the comments already shown. Empty and end rows are dropped and no end
     * row is added back, and onEnd is signalled again. For example, 3 shown comments become a
     * title of 4, the new comment, and the 3 old ones.
     */
    private void appendComment(Comment newComment){
        if(newComment == null || momentDetail == null || momentDetail.getMoment() == null) return;
        momentDetail.getMoment().setCommentCount(momentDetail.getMoment().getCommentCount() + 1);
        if(lastPage){
            List<ItemBean> data = new ArrayList<>();
            data.add(new CommentTitle(momentDetail.getMoment().getCommentCount()));
            data.add(newComment);
            List<ItemBean> old = new ArrayList<>();
            for(int i = 0; i < recycler.getItemList().size(); i++) {
                ItemBean o = (ItemBean) recycler.getItemList().get(i);
                if(o instanceof Comment) {
                    old.add(o);
                }
            }
            data.addAll(old);
            recycler.setData(data);
            recycler.onEnd();
        } else {
            // When more pages remain, the comment is simply added and the title row keeps its old
            // count.
            recycler.addData(newComment);
        }
    }

    /**
     * The blank view shown with the bar takes taps that close it again through hideCommentBar.
     */
    private void showEditBar(){
        editBar.setVisibility(View.VISIBLE);
        keyboardBlank.setVisibility(View.VISIBLE);
        KeyboardUtils.showKeyboard(textInput);
    }

    private void hideEditBar(){
        editBar.setVisibility(View.GONE);
        keyboardBlank.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(textInput);
    }

    /**
     * Puts the recorder into touch mode at the pressed x; from then on dispatchTouchEvent hands
     * every event to the recorder.
     */
    public void onVoiceFlip(float startCenterX){
        voiceRecorder.setTouching(true);
        voiceRecorder.setTouchStartX(startCenterX);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the recorder is in touch mode it consumes every event, and none reach the
        // activity's views.
        if(voiceRecorder.isTouching()) {
            voiceRecorder.handleTouch(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Audio in the header and in the comment rows is paused when the screen leaves the
        // foreground.
        if(momentHeader != null) momentHeader.pauseAll();
        if(adapter != null) adapter.pauseAudio();
        if(recycler != null) recycler.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(recycler != null) recycler.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.onDestroy();
        if(voiceRecorder != null) voiceRecorder.onDestroy();
    }


}
