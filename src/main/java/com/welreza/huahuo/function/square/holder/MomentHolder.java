/*
 * Backs one moment row in the square feed. Four helpers are built once per holder: comments,
 * voice, video and image grid. The bind methods look up a container view by id and hand it to the
 * matching helper. Each helper is torn down when the row is recycled, destroyed or hidden.
 * Voice-comment start and stop events reach an optional listener that the adapter sets.
 */
package com.welreza.huahuo.function.square.holder;

import android.view.View;
import android.view.ViewGroup;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.square.SquareActionListener;
import com.welreza.huahuo.function.square.MomentRepository;
import com.welreza.huahuo.function.square.VoicePlayer;
import com.welreza.huahuo.function.square.adapter.MomentProvider;
import com.welreza.huahuo.function.square.audio.CommentListView;
import com.welreza.huahuo.function.square.audio.VoiceView;
import com.welreza.huahuo.function.square.bean.Comment;
import com.welreza.huahuo.function.square.bean.CommentsPage;
import com.welreza.huahuo.function.square.bean.ImageInfo;
import com.welreza.huahuo.function.square.bean.Moment;
import com.welreza.huahuo.function.square.bean.VideoInfo;
import com.welreza.huahuo.function.square.bean.VoiceInfo;
import com.welreza.huahuo.function.square.video.VideoPlayer;
import com.welreza.huahuo.function.square.imagegrid.ImageGridLayout;
import com.welreza.huahuo.function.square.view.FlipVoiceView;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;

import java.util.List;

/**
 * The helpers live as long as the holder and are reused across rebinds, so per-moment state must
 * be released through the lifecycle callbacks below.
 */
public class MomentHolder extends HuaHuoHolder {

    private Moment moment;
    private CommentListView commentHelper;
    private VoiceView voiceHelper;
    private VideoPlayer videoHelper;
    private ImageGridLayout imageHelper;
    private FlipVoiceView flipView;
    private MomentProvider.CommentVoiceListener commentVoiceListener;

    /**
     * All helpers share the item view's context. The comment helper also gets this holder, the
     * repository and the action listener, so it can call back into notifyReply and notifyCancel.
     */
    public MomentHolder(View itemView, MomentRepository repo,
                        VoicePlayer voicePlayer, SquareActionListener actionListener) {
        super(itemView);
        this.commentHelper = new CommentListView(itemView.getContext(), this, itemView, repo, actionListener);
        this.voiceHelper = new VoiceView(itemView.getContext(), voicePlayer);
        this.videoHelper = new VideoPlayer(itemView.getContext());
        this.imageHelper = new ImageGridLayout(itemView.getContext());
        this.flipView = (FlipVoiceView) itemView.findViewById(R.id.flip_view);
    }

    /**
     * Detaches the follow, progress and favor observers from the previously bound moment before
     * replacing it. Without this, updates to the old moment would still drive this reused row. A
     * null argument just clears the binding.
     */
    public MomentHolder bindMoment(Moment moment) {
        if (this.moment != null) {
            this.moment.setFollowObserverListener(null);
            this.moment.setProgressObserverListener(null);
            this.moment.setFavorObserverListener(null);
        }
        this.moment = moment;
        return this;
    }

    /**
     * The container id must resolve to a ViewGroup, because the cast fails otherwise. All child
     * views are removed so that content from an earlier bind does not pile up.
     */
    public MomentHolder clearContainer(int container) {
        ViewGroup parent = (ViewGroup) getView(container);
        parent.removeAllViews();
        return this;
    }

    /**
     * The comment helper replaces whatever page of comments it showed for the previous target.
     */
    public MomentHolder loadComments(String targetId, CommentsPage comments) {
        commentHelper.bind(targetId, comments);
        return this;
    }

    /**
     * The voice widget is attached inside the given container. mid and exProp go to the voice
     * helper along with the audio url.
     */
    public MomentHolder bindVoice(int container, String mid, String url, VoiceInfo exProp) {
        ViewGroup parent = (ViewGroup) getView(container);
        voiceHelper.bind(parent, url, mid, exProp);
        return this;
    }

    public MomentHolder bindVideo(int container, VideoInfo videoInfo) {
        ViewGroup parent = (ViewGroup) getView(container);
        videoHelper.bindVideo(parent, videoInfo);
        return this;
    }

    /**
     * The listener receives clicks on grid images. The image helper lays out the list inside the
     * container.
     */
    public MomentHolder bindImages(int container, List<ImageInfo> list, ImageGridLayout.OnItemClickListener2 listener) {
        ViewGroup parent = (ViewGroup) getView(container);
        imageHelper.bind(parent, list, listener);
        return this;
    }

    /**
     * Returns the first visible position in the comment list, which callers use as the index of
     * the comment being played.
     */
    public int getPlayingIndex(){
        return commentHelper.getFirstVisiblePosition();
    }

    /**
     * Fully releases video and voice playback, recycles the image grid and resets the comment
     * list, so the next bind starts clean.
     */
    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        this.videoHelper.release();
        this.voiceHelper.release();
        this.imageHelper.recycle();
        this.commentHelper.reset();
    }

    /**
     * Lighter than recycling: the video only goes back to its start state and the comment list is
     * reset. Voice playback and images stay in place, because the row may come back on screen.
     */
    @Override
    public void onViewInvisible() {
        super.onViewInvisible();
        this.videoHelper.resetVideo();
        this.commentHelper.reset();
    }

    /**
     * Performs the same teardown as onViewRecycled, for when the whole screen goes away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.videoHelper.release();
        this.voiceHelper.release();
        this.imageHelper.recycle();
        this.commentHelper.reset();
    }

    public FlipVoiceView getFlipView() {
        return flipView;
    }

    public void setListener(MomentProvider.CommentVoiceListener listener) {
        this.commentVoiceListener = listener;
    }

    /**
     * Forwards the start of a voice reply to the adapter's listener, if one is set. enable and the
     * target comment are passed through unchanged.
     */
    public void notifyReply(boolean enable, Comment comment) {
        if (commentVoiceListener != null) {
            commentVoiceListener.onCommentStarted(enable, comment);
        }
    }

    public void notifyCancel() {
        if (commentVoiceListener != null) {
            commentVoiceListener.onCommentStopped();
        }
    }
}
