/*
 * A row holder with two VoiceMiniInteractView instances, one for a comment and one for a reply.
 * Both are created with the holder and reused across binds. Each bind method looks up a container
 * by id, binds into it and returns the holder for chaining, and recycling resets both views.
 */
package com.welreza.huahuo.function.message.holder;

import android.view.View;
import android.view.ViewGroup;

import com.welreza.huahuo.function.message.voice.VoiceMiniInteractView;
import com.welreza.huahuo.function.square.bean.Comment;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;

@SuppressWarnings("unused")
public class MomentInterActionHolder extends HuaHuoHolder {

    private VoiceMiniInteractView commentView;
    private VoiceMiniInteractView replyView;

    public MomentInterActionHolder(View itemView) {
        super(itemView);
        commentView = new VoiceMiniInteractView(itemView.getContext());
        replyView = new VoiceMiniInteractView(itemView.getContext());
    }

    public MomentInterActionHolder bindComment(int id, Comment comment) {
        final ViewGroup parent = (ViewGroup) getView(id);
        // Unlike bindReply, this leaves the comment's toComment flag as the caller set it.
        commentView.bind(parent, comment);
        return this;
    }


    public MomentInterActionHolder bindReply(int id, Comment comment) {
        final ViewGroup parent = (ViewGroup) getView(id);
        // Forces toComment to true on the passed Comment before replyView binds it.
        comment.getCommentInfo().setToComment(true);
        replyView.bind(parent, comment);
        return this;
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        // Both views are reset, since either one may have been bound for this row.
        commentView.resetPlayingState();
        replyView.resetPlayingState();
    }

}
