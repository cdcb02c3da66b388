/*
 * A row holder that renders a comment into a container in the item layout. It uses one
 * VoiceMiniInteractView, created with the holder and reused for every bind. bindComment returns
 * the holder for chaining, and onViewRecycled resets that view after the base class has run.
 */
package com.welreza.huahuo.function.message.holder;

import android.view.View;
import android.view.ViewGroup;

import com.welreza.huahuo.function.message.voice.VoiceMiniInteractView;
import com.welreza.huahuo.function.square.bean.Comment;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;

public class MomentApprovalHolder extends HuaHuoHolder {


    private VoiceMiniInteractView commentView;

    public MomentApprovalHolder(View itemView) {
        super(itemView);
        commentView = new VoiceMiniInteractView(itemView.getContext());
    }

    public MomentApprovalHolder bindComment(int id, Comment comment) {
        // The id must name a ViewGroup in this row, or the cast throws ClassCastException.
        ViewGroup parent = (ViewGroup) getView(id);
        // Sets the comment's toComment flag to false before binding; the passed Comment is
        // changed, not copied.
        comment.getCommentInfo().setToComment(false);
        commentView.bind(parent,comment);
        return this;
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        commentView.resetPlayingState();
    }
}
