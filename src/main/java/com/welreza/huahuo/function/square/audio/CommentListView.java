/*
 * Shows one moment's replies in a RecyclerView with a footer, and keeps the list and the reply
 * voice playback in step. bind hands a CommentsPage to the inner adapter and scrolls back to the
 * index saved for that moment. Each bound row registers listeners on its Comment, so later changes
 * to the comment redraw the row through updateControls. A click on a reply's audio passes its
 * index and voice source to the SquareActionListener and registers the adapter as its
 * SquareStorage. The listener then calls back by data index to set each comment's state and to ask
 * for the next reply, which loads more pages when fewer than four rows remain.
 */
package com.welreza.huahuo.function.square.audio;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.square.MomentDetailActivity;
import com.welreza.huahuo.function.square.MomentRepository;
import com.welreza.huahuo.function.square.SquareActionListener;
import com.welreza.huahuo.function.square.SquareStorage;
import com.welreza.huahuo.function.square.bean.Comment;
import com.welreza.huahuo.function.square.bean.CommentsPage;
import com.welreza.huahuo.function.square.bean.CommentsPageWrapper;
import com.welreza.huahuo.function.square.bean.Moment;
import com.welreza.huahuo.function.square.holder.MomentHolder;
import com.welreza.huahuo.function.square.holder.ReplyHolder;
import com.welreza.huahuo.function.square.request.CommentsPageRequest;
import com.welreza.huahuo.function.square.view.SmoothScrollLayoutManager;
import com.welreza.huahuo.utils.ImageUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommentListView
{
    /**
     * Static, so every instance shares it: it holds the last index reported through the storage
     * callbacks for each moment id, and bind reads it to scroll back there. Entries are only ever
     * put, never removed, in this class.
     */
    private final static Map<String, Integer> positionByMoment = new HashMap<>();
    /**
     * Passed to setImageByState together with the comment's like flag, so the flag picks the icon.
     */
    private final static int[] thumbIcons = new int[]{R.drawable.ic_thumbs_up_two_v2, R.drawable.ic_thumbs_up_one_v2};
    private final static int[] replyBackgrounds = new int[]{R.drawable.bg_reply, R.drawable.bg_reply_current, R.drawable.bg_reply_heat};

    private String momentId;
    private CommentsPage commentsPage;
    /**
     * Set by the first row bind and cleared by reset. loadMoreReplies appends straight into the
     * adapter only while it is true; otherwise loaded comments go into the moment's page.
     */
    private boolean bound = false;
    private RecyclerView recyclerView;
    private CommentAdapter adapter;
    private Context context;
    private MomentRepository momentManager;
    private SquareActionListener actionListener;
    private MomentHolder momentHolder;
    private SmoothScrollLayoutManager layoutManager;
    private String timeFormat;
    private String reachBottomHint;
    private String moreReplyHint;
    private int reachEndColor;
    private int expandColor;

    /**
     * The footer is added before the adapter is attached, and getCount later updates its
     * tv_reach_bottom text. Strings and colours are read once here so later binds do not look them
     * up again.
     */
    public CommentListView(Context context, MomentHolder momentHolder, View itemView,
                           MomentRepository momentManager, SquareActionListener actionListener)
    {
        this.context = context;
        this.momentManager = momentManager;
        this.actionListener = actionListener;
        this.momentHolder = momentHolder;

        adapter = new CommentAdapter();
        LayoutInflater inflater = LayoutInflater.from(context);
        View footerView = inflater.inflate(R.layout.layout_audio_footer, null);
        adapter.addFooterView(footerView);

        recyclerView = itemView.findViewById(R.id.recycler_reply);
        layoutManager = new SmoothScrollLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);

        timeFormat = context.getResources().getString(R.string.time);
        reachBottomHint = context.getResources().getString(R.string.str_reach_bottom);
        moreReplyHint = context.getResources().getString(R.string.str_reply_for_more);
        reachEndColor = context.getResources().getColor(R.color.square_reach_end_hint);
        expandColor = context.getResources().getColor(R.color.square_expand);
    }

    /**
     * A null page clears the adapter and hides the list. An empty page hides the list too. A
     * non-empty page shows the list and restores any position saved for this moment.
     */
    public void bind(String momentId, CommentsPage commentsPage)
    {
        this.momentId = momentId;
        this.commentsPage = commentsPage;

        if (this.commentsPage != null)
        {
            // Lets the page push new comments into the visible list without a full bind.
            this.commentsPage.setInsertListener((comment, i) -> insertComment(comment, i));

            if (this.commentsPage.getList() != null && this.commentsPage.getList().size() > 0)
            {
                adapter.setNewData(this.commentsPage.getList());

                if (positionByMoment.containsKey(momentId))
                {
                    int position = positionByMoment.get(momentId);
                    // Posted so that the scroll runs after the recycler has laid out the new data;
                    // scrolling straight away would act on the old layout.
                    recyclerView.post(() -> scrollToPosition(position));
                }
                recyclerView.setVisibility(View.VISIBLE);
            }
            else
            {
                // The page's own list is still passed in, so rows left over from a previously
                // bound moment are dropped.
                adapter.setNewData(this.commentsPage.getList());
                recyclerView.setVisibility(View.GONE);
            }
        }
        else
        {
            adapter.setNewData(null);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * An index above 0 inserts at that data index; 0 or less appends at the end. For example, i =
     * 2 makes the comment the third row, while i = 0 adds it last. The list then scrolls to the
     * top.
     */
    private void insertComment(Comment comment, Integer i)
    {
        // The list may have been hidden by bind because it was empty; the first inserted comment
        // makes it visible again.
        if (recyclerView.getVisibility() == View.GONE)
        {
            recyclerView.setVisibility(View.VISIBLE);
        }

        if (i > 0)
        {
            adapter.addData(i, comment);
        }
        else
        {
            adapter.addData(comment);
        }

        recyclerView.scrollToPosition(0);
    }

    private void scrollToPosition(int position)
    {
        recyclerView.scrollToPosition(position);
    }

    public int getFirstVisiblePosition()
    {
        return layoutManager.findFirstVisibleItemPosition();
    }

    /**
     * Resets the action listener only when the voice this adapter last played matches the
     * listener's topic name. Clearing bound makes pages that arrive later go into the moment's
     * page instead of this adapter.
     */
    public void reset()
    {
        if (adapter.playingVoiceId != null && adapter.playingVoiceId.equals(actionListener.getTopicName()))
        {
            actionListener.reset2();
        }
        bound = false;
    }

    private class CommentAdapter extends BaseQuickAdapter<Comment, ReplyHolder> implements SquareStorage
    {
        /**
         * Set by each storage callback and cleared by removeName. reset compares it with the
         * listener's topic name.
         */
        private String playingVoiceId;
        /**
         * Data index of the last clicked reply or of the last one asked for through getNames.
         * onAudioClick compares against it to choose a scroll direction.
         */
        private int playingPosition;
        /**
         * The reply clicked last. When a different reply is clicked, it is moved to state 4 and
         * its reply flag is cleared.
         */
        private Comment playingComment;

        /**
         * Allows only one page request at a time. It is cleared on failure and at the end of every
         * result.
         */
        private boolean loadingReplies;

        public CommentAdapter()
        {
            super(R.layout.layout_audio_reply);
        }

        @Override
        protected void convert(ReplyHolder holder, Comment comment)
        {
            bindReply(holder, comment);
        }

        /**
         * Runs on every bind, including when a holder is reused. It re-registers the comment's
         * observer, reply and state listeners against this holder, so any later change redraws
         * this row through updateControls.
         */
        protected void bindReply(ReplyHolder holder, Comment comment)
        {
            holder.bindComment(comment);
            bound = true;

            // A comment without info shows an empty location.
            String city = comment.getCommentInfo() != null ? comment.getCommentInfo().getCity() : "";
            if (comment.getFromUserInfo() != null)
            {
                holder.setGone(R.id.fl_host, true);
                holder.setHostAvatar(comment.getFromUserInfo().getAvatarSrc());
                holder.setHostOnline(comment.getFromUserInfo().isActive());
                holder.getHostAvatar().setGender(comment.getFromUserInfo().getGender());
            }
            else
            {
                holder.setGone(R.id.fl_host, false);
            }

            if (comment.getToUserInfo() != null)
            {
                holder.setGone(R.id.fl_guest, true);
                holder.setGone(R.id.tv_reply, true);

                holder.setGuestAvatar(comment.getToUserInfo().getAvatarSrc());
                holder.setGuestOnline(comment.getToUserInfo().isActive());
                holder.getGuestAvatar().setGender(comment.getToUserInfo().getGender());
            }
            else
            {
                holder.setGone(R.id.fl_guest, false);
                holder.setGone(R.id.tv_reply, false);
            }

            holder.setText(R.id.tv_location, ImageUtils.nullToEmpty(city));

            holder.setGone(R.id.iv_good_comment, comment.isGod());

            comment.setObserverListener(o -> refreshReply(holder, comment, o));
            comment.setReplyListener(b -> onReplyToggled(comment, holder, b));
            // Re-applies the comment's current reply flag after its reply listener is set.
            comment.setToReply(comment.isToReply());

            // Made visible on every bind before updateControls runs, because updateControls may
            // hide it for the account's own comment.
            holder.setVisible(R.id.ll_reply, true);

            holder.setOnClick(R.id.ll_reply, view -> onReplyClick(comment, view));
            // The data index is read at the click, as an insert above shifts the row without
            // binding it again. With one header, layout position 3 gives 2.
            holder.setOnClick(R.id.ll_audio, view -> onAudioClick(holder.getLayoutPosition() - getHeaderLayoutCount(), comment, view));

            // Draws the row once now; later redraws come through the listeners set above and
            // below.
            updateControls(holder, comment);

            comment.setStateListener(integer -> refreshState(holder, comment, integer));
        }

        private void refreshReply(ReplyHolder holder, Comment comment, Object o)
        {
            updateControls(holder, comment);
        }

        /**
         * The account's own comment, or one without its sender, cancels the reply, while others
         * switch to the cancel icon and target this comment. Missing account info counts as
         * another's comment, as in updateControls.
         */
        private void onReplyToggled(Comment comment, ReplyHolder holder, Boolean b)
        {
            if (b)
            {
                UserInfo fromUser = comment.getFromUserInfo();
                if (fromUser == null || fromUser.getUid() != null && AccountManager.getInstance().getAccountInfo() != null
                        && fromUser.getUid().equals(AccountManager.getInstance().getAccountInfo().getUid()))
                {
                    momentHolder.notifyCancel();
                }
                else
                {
                    holder.setImageDrawable(R.id.iv_reply, mContext.getResources().getDrawable(R.drawable.ic_moment_reply_cancel_v2));
                    momentHolder.notifyReply(false, comment);
                }
            }
            else
            {
                holder.setImageDrawable(R.id.iv_reply, mContext.getResources().getDrawable(R.drawable.ic_reply_v2));
                momentHolder.notifyReply(true, null);
            }
        }

        /**
         * Flips the comment's reply flag and tells the listener: onCancel when turning it on,
         * onDismiss when turning it off. The icon and the moment holder are then updated by
         * onReplyToggled through the reply listener.
         */
        private void onReplyClick(Comment comment, View view)
        {
            if (!comment.isToReply())
            {
                CommentListView.this.actionListener.onCancel();
                comment.setToReply(true);
            }
            else
            {
                CommentListView.this.actionListener.onDismiss();
                comment.setToReply(false);
            }
        }

        /**
         * Worked cases: if playing is at 5 and 3 is clicked, the list scrolls to 2. If playing is
         * at 2 and 4 is clicked with 11 items, it scrolls to 5. If playingPosition is 0, a click
         * further down does not scroll. When both values are 0, the outer check skips any scroll.
         */
        private void onAudioClick(int number, Comment comment, View view)
        {
            // Scroll so that the reply next to the clicked one stays visible
            if (number != 0 || playingPosition != number)
            {
                if (number < playingPosition)
                {
                    int target = number - 1 < 0 ? 0 : number - 1;
                    CommentListView.this.recyclerView.smoothScrollToPosition(target);
                }
                else if (number > playingPosition && playingPosition != 0)
                {
                    int target = number + 1 >= getItemCount() ? getItemCount() : number + 1;
                    CommentListView.this.recyclerView.smoothScrollToPosition(target);
                }
            }
            playingPosition = number;

            // Compared by reference, so a second click on the same reply leaves its state alone.
            if (playingComment != null && playingComment != comment)
            {
                playingComment.setState(4);
                playingComment.setToReply(false);
            }
            playingComment = comment;

            // Registering this adapter as storage lets the listener report back by data index
            // through the methods below.
            CommentListView.this.actionListener.onPublished(number, comment.getCommentId(), comment.getCommentInfo().getVoiceSrc());
            CommentListView.this.actionListener.bindStorage(this);
        }

        private void refreshState(ReplyHolder holder, Comment comment, Integer integer)
        {
            updateControls(holder, comment);
        }

        /**
         * The listener reports state by data index. setName sets state 2 and clears the reply
         * flag. For an index with no item, getItem gives null and nothing changes.
         */
        @Override
        public void setName(int number, String fName)
        {
            playingVoiceId = fName;

            Comment comment = getItem(number);
            if (comment != null)
            {
                comment.setState(2);
                comment.setToReply(false);
                positionByMoment.put(momentId, number);
            }
        }

        /**
         * Sets state 1 and keeps the reply flag, unlike setName and removeName.
         */
        @Override
        public void setValue(int number, String fName)
        {
            playingVoiceId = fName;

            Comment comment = getItem(number);
            if (comment != null)
            {
                comment.setState(1);
                positionByMoment.put(momentId, number);
            }
        }

        /**
         * Sets state 3; updateControls then shows the row through showDeleted.
         */
        @Override
        public void updateName(int number, String fName)
        {
            playingVoiceId = fName;

            Comment comment = getItem(number);
            if (comment != null)
            {
                comment.setState(3);
                positionByMoment.put(momentId, number);
            }
        }

        /**
         * Clears playingVoiceId, so reset afterwards does not reset the listener. Sets state 4 and
         * clears the reply flag.
         */
        @Override
        public void removeName(int number, String fName)
        {
            playingVoiceId = null;

            Comment comment = getItem(number);
            if (comment != null)
            {
                comment.setState(4);
                comment.setToReply(false);
                positionByMoment.put(momentId, number);
            }
        }

        /**
         * Returns the next index to play and clamps it to getItemCount() - 1. With the one footer,
         * getItemCount() - 1 is the number of comments. Example: 10 comments give 11 items; number
         * 7 gives next 8, and 11 - 8 = 3, so another page is requested if one remains. Number 10
         * stays 10, which skips the scroll and the footer update.
         */
        @Override
        public int getCount(int number)
        {
            final Comment lastItem = getItem(number);
            if (lastItem != null)
            {
                lastItem.setToReply(false);
            }

            int next = number + 1;

            if (next >= getItemCount())
            {
                next = getItemCount() - 1;
            }

            if (getItemCount() - next <= 3)
            {
                // The list stops loading at 100 comments; from then on the footer offers the
                // detail screen instead.
                if (!commentsPage.isLastPage() && getItemCount() - 1 < 100)
                {
                    loadMoreReplies(momentId, commentsPage.getNextPage());
                }
            }

            if (next != number)
            {
                CommentListView.this.recyclerView.smoothScrollToPosition(next);

                TextView textView = adapter.getFooterLayout().findViewById(R.id.tv_reach_bottom);

                if (textView != null)
                {
                    if (getItemCount() - 1 < 100)
                    {
                        // Under 100 comments, the footer shows the count through the reach-bottom
                        // format and is not clickable.
                        textView.setText(String.format(reachBottomHint, getItemCount() - 1));
                        textView.setTextColor(reachEndColor);
                        textView.setOnClickListener(null);
                    }
                    else
                    {
                        textView.setText(moreReplyHint);
                        textView.setTextColor(expandColor);
                        textView.setOnClickListener((view) -> openMomentDetail(view));
                    }
                }
            }

            return next;
        }

        private void openMomentDetail(View view)
        {
            MomentDetailActivity.start(mContext, momentId, null);
        }

        /**
         * Also records the index as playingPosition. Returns the comment id and its voice source,
         * or an empty array when the index has no item.
         */
        @Override
        public String[] getNames(int number)
        {
            playingPosition = number;

            final Comment comment = getItem(number);
            if (comment != null)
            {
                return new String[]{comment.getCommentId(), comment.getCommentInfo().getVoiceSrc()};
            }

            return new String[0];
        }

        private void loadMoreReplies(String momentId, String nextPage)
        {
            if (!loadingReplies)
            {
                loadingReplies = true;
            }
            else
            {
                return;
            }

            // The request's id is captured now, and the result is checked against the moment
            // currently bound before rows are added.
            Task.create(mContext).with(new CommentsPageRequest(momentId, "0", nextPage,
                    new ResultListener<CommentsPageWrapper>()
                    {
                        @Override
                        public void result(CommentsPageWrapper wrapper)
                        {
                            onCommentsLoaded(wrapper);
                        }

                        @Override
                        public void fail(ResultCode resultCode)
                        {
                            loadingReplies = false;
                        }

                        public void onCommentsLoaded(CommentsPageWrapper wrapper)
                        {
                            // The moment is looked up again by the requested id, because this list
                            // may have been rebound to another moment while the request was
                            // running.
                            Moment moment = momentManager.findMoment(momentId);
                            if (wrapper != null && wrapper.getCommentsPage() != null && moment != null)
                            {
                                CommentsPage loaded = wrapper.getCommentsPage();
                                // The cursor and last-page flag are copied to the requested moment's
                                // page before merging, so its next request continues from this page.
                                moment.getCommentsPage().setNextPage(loaded.getNextPage());
                                moment.getCommentsPage().setLastPage(loaded.isLastPage());

                                if (loaded.getList() == null)
                                {
                                    loaded.setList(new ArrayList<>());
                                }

                                if (loaded.getList() != null && loaded.getList().size() > 0)
                                {
                                    Map<String, Comment> commentsMap = moment.getCommentMap();

                                    for (int i = 0; i < loaded.getList().size(); i++)
                                    {
                                        Comment comment = loaded.getList().get(i);

                                        // The moment's comment map removes duplicates by id, so
                                        // comments repeated across overlapping pages are added
                                        // only once.
                                        if (!commentsMap.containsKey(comment.getCommentId()))
                                        {
                                            commentsMap.put(comment.getCommentId(), comment);

                                            // Rows go into the adapter only while it is bound and
                                            // still showing the moment the request was made for;
                                            // otherwise into that moment's page, shown on its next bind.
                                            if (bound && CommentListView.this.momentId.equals(momentId))
                                            {
                                                addData(comment);
                                            }
                                            else
                                            {
                                                moment.getCommentsPage().getList().add(comment);
                                            }
                                        }
                                    }
                                }
                            }
                            loadingReplies = false;
                        }
                    })).execute();
        }

        /**
         * Draws the parts that change after bind: likes, playback state and reply visibility. The
         * duration is in milliseconds and shown in whole seconds, so 15300 shows as 15.
         */
        private void updateControls(ReplyHolder holder, Comment comment)
        {
            // The count is capped at 99, so 250 likes show "99" and 42 show "42".
            holder.setText(R.id.tv_thumbs, String.format("%d", comment.getLikeCount() < 100 ? (int) comment.getLikeCount() : 99));
            holder.setImageByState(R.id.iv_thumbs, comment.isLike(), thumbIcons);
            holder.setOnClick(R.id.ll_thumbs, (view) -> onThumbClick(comment, view));

            switch (comment.getState())
            {
                case 0:
                    holder.setGone(R.id.iv_good_comment, comment.isGod());
                    holder.showIdle(String.format(timeFormat, comment.getCommentInfo().getVoiceDuration() / 1000));
                    if (comment.getToUserInfo() != null)
                    {
                        holder.slideReply(R.id.ll_panel, R.id.ll_guest, true);
                    }
                    break;
                case 1:
                    holder.setGone(R.id.iv_good_comment, false);
                    holder.showPause(String.format(timeFormat, comment.getCommentInfo().getVoiceDuration() / 1000));
                    if (comment.getToUserInfo() != null)
                    {
                        holder.slideReply(R.id.ll_panel, R.id.ll_guest, true);
                    }
                    break;
                case 2:
                    holder.setGone(R.id.iv_good_comment, false);
                    holder.showPlaying(String.format(timeFormat, comment.getCommentInfo().getVoiceDuration() / 1000));
                    if (comment.getToUserInfo() != null)
                    {
                        holder.slideReply(R.id.ll_panel, R.id.ll_guest, false);
                    }
                    // States 2 and 3 register this adapter as storage again, so a redrawn row
                    // stays tied to the listener.
                    actionListener.bindStorage(this);
                    break;
                case 3:
                    holder.setGone(R.id.iv_good_comment, false);
                    holder.showDeleted();
                    actionListener.bindStorage(this);
                    break;
                case 4:
                    holder.setGone(R.id.iv_good_comment, comment.isGod());
                    holder.showPlayed(String.format(timeFormat, comment.getCommentInfo().getVoiceDuration() / 1000));
                    if (comment.getToUserInfo() != null)
                    {
                        holder.slideReply(R.id.ll_panel, R.id.ll_guest, true);
                    }
                    break;
            }

            // The account's own comment hides the reply button. Missing account info keeps it
            // visible.
            if (comment.getFromUserInfo() != null)
            {
                UserInfo fromUser = comment.getFromUserInfo();
                if (fromUser.getUid() != null && AccountManager.getInstance().getAccountInfo() != null
                        && fromUser.getUid().equals(AccountManager.getInstance().getAccountInfo().getUid()))
                {
                    holder.setVisible(R.id.ll_reply, false);
                }
            }
        }

        /**
         * Only forwards the moment and comment ids to the repository; this row is not changed
         * here.
         */
        private void onThumbClick(Comment comment, View view)
        {
            momentManager.updateMoment(momentId, comment.getCommentId());
        }
    }
}
