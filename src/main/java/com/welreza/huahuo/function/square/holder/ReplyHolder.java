/*
 * Drives one voice-reply row. It holds host and guest avatars around a compact audio player, and
 * the showX methods switch the player between its display states. slideReply animates the row's
 * content sideways over a hidden view and back. A string tag on the content view, together with
 * the last animator sets, keeps repeated calls from restarting the same slide.
 */
package com.welreza.huahuo.function.square.holder;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.square.bean.Comment;
import com.welreza.huahuo.function.square.view.ReplayAvatar;
import com.welreza.huahuo.function.square.view.ReplyMini;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;

public class ReplyHolder extends HuaHuoHolder {

    private ReplyMini replyMini;
    private ReplayAvatar hostAvatar;
    private ReplayAvatar guestAvatar;
    /**
     * The last started sets for each direction. They are kept so that a new call can tell whether
     * a slide is still running. Each call replaces them with fresh animators.
     */
    private AnimatorSet resetAnimator;
    private AnimatorSet backAnimator;
    private ObjectAnimator moveBackAnimator;
    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator moveAnimator;
    private ObjectAnimator fadeOutAnimator;
    private Comment comment;

    public ReplyHolder(View itemView) {
        super(itemView);
        replyMini = (ReplyMini) itemView.findViewById(R.id.ll_audio);
        hostAvatar = (ReplayAvatar) itemView.findViewById(R.id.fl_host);
        guestAvatar = (ReplayAvatar) itemView.findViewById(R.id.fl_guest);
    }

    public void setHostAvatar(String hostAvatar) {
        this.hostAvatar.setAvatar(hostAvatar);
    }

    public void setHostOnline(boolean hostOnline) {
        this.hostAvatar.setOnline(hostOnline);
    }

    public ReplayAvatar getHostAvatar(){
        return hostAvatar;
    }

    public ReplayAvatar getGuestAvatar(){
        return guestAvatar;
    }
    public void setGuestAvatar(String guestAvatar) {
        this.guestAvatar.setAvatar(guestAvatar);
    }

    public void setGuestOnline(boolean guestOnline) {
        this.guestAvatar.setOnline(guestOnline);
    }

    /**
     * Each showX method passes the time text through to the matching ReplyMini state. showDeleted
     * uses the error state, which hides the time.
     */
    public void showPlaying(String time) {
        replyMini.setPlaying(time);
    }

    public void showPause(String time) {
        replyMini.setPause(time);
    }

    public void showIdle(String time) {
        replyMini.setIdle(time);
    }

    public void showPlayed(String time) {
        replyMini.setPlayed(time);
    }

    public void showDeleted() {
        replyMini.showError();
    }

    /**
     * Clears the state, observer and reply listeners of the previously bound comment before
     * replacing it. This stops the old comment from updating this reused row.
     */
    public void bindComment(Comment comment) {
        if (this.comment != null) {
            this.comment.setStateListener(null);
            this.comment.setObserverListener(null);
            this.comment.setReplyListener(null);
        }
        this.comment = comment;
    }

    // Slides the content over the hidden view while fading it out, or slides it back when reset is set.
    public void slideReply(int contentId, int hideId, boolean reset) {
        View content = getView(contentId);
        View hide = getView(hideId);
        // Both views are made visible first, because the animations only change translation and
        // alpha.
        content.setVisibility(View.VISIBLE);
        hide.setVisibility(View.VISIBLE);
        if (!reset) {
            // A slide already running in this direction is left to finish, and a content view
            // already tagged BACK is not slid again. Calling this repeatedly while scrolling
            // therefore starts one animation at most.
            if (backAnimator != null && backAnimator.isRunning()) {
                return;
            }
            if (content.getTag() != null && content.getTag().equals("BACK")) {
                return;
            }
            // Moves the content left by exactly the hidden view's width while that view fades out
            // over 2000 ms. For example, a hidden view 120 px wide makes the content go from 0 to
            // -120 px. If the hidden view has not been laid out yet, its width is 0 and the
            // content does not move.
            moveAnimator = ObjectAnimator.ofFloat(content, "translationX", 0f, -hide.getWidth());
            fadeOutAnimator = ObjectAnimator.ofFloat(hide, "alpha", 1f, 0f);
            backAnimator = new AnimatorSet();
            backAnimator.setDuration(2000).play(moveAnimator).with(fadeOutAnimator);
            backAnimator.start();
            content.setTag("BACK");
        } else {
            if (resetAnimator != null && resetAnimator.isRunning()) {
                return;
            }
            // The tag switches between BACK and RESET. Each direction runs once until the other
            // direction has run.
            if (content.getTag() != null && content.getTag().equals("RESET")) {
                return;
            }
            moveBackAnimator = ObjectAnimator.ofFloat(content, "translationX", -hide.getWidth(), 0f);
            fadeInAnimator = ObjectAnimator.ofFloat(hide, "alpha", 0f, 1f);
            resetAnimator = new AnimatorSet();
            resetAnimator.setDuration(2000).play(moveBackAnimator).with(fadeInAnimator);
            resetAnimator.start();
            content.setTag("RESET");
        }
    }

}
