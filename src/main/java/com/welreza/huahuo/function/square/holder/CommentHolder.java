/*
 * Holds the two voice-reply widgets of a comment row: the host reply widget and the guest reply
 * widget. It also keeps the comment bound to the row and strips that comment's listeners when it
 * is bound.
 */
package com.welreza.huahuo.function.square.holder;

import android.view.View;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.square.bean.Comment;
import com.welreza.huahuo.function.square.view.ReplyDetailMini;
import com.welreza.huahuo.function.square.view.ReplyMiniInteraction;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;

public class CommentHolder extends HuaHuoHolder {

    public ReplyMiniInteraction hostAudio;
    public ReplyDetailMini guestAudio;
    private Comment comment;

    public CommentHolder(View itemView) {
        super(itemView);
        hostAudio = (ReplyMiniInteraction) itemView.findViewById(R.id.host_audio);
        guestAudio = (ReplyDetailMini) itemView.findViewById(R.id.guest_audio);
    }

    /**
     * Stores the given comment, then clears its reply, observer and state listeners, so callbacks
     * set on that object earlier stop firing. A null comment is stored as is and nothing is
     * cleared. Returns this so calls can be chained.
     */
    public CommentHolder bindComment(Comment comment) {
        this.comment = comment;
        if (this.comment != null) {
            this.comment.setReplyListener(null);
            this.comment.setObserverListener(null);
            this.comment.setStateListener(null);
        }
        return this;
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
    }
}
