/*
 * Hosts the two tabs as fragments tagged tab0 and tab1 in one container, shown and hidden rather
 * than replaced so each keeps its state. The reply bar's flip touch puts the RecordDialog into
 * touch mode. From then on dispatchTouchEvent feeds it every event, and a finished recording
 * reaches onComplete, which sends the reply for the comments fragment's current bean. The static
 * player lets the fragments reach playback through playAudio and pauseAudio without holding this
 * activity, and it is set only between onCreate and onDestroy.
 */
package com.welreza.huahuo.function.message;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.component.audio.AudioRecorder;
import com.welreza.huahuo.component.audio.RecordDialog;
import com.welreza.huahuo.function.account.AccountInfo;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.chatroom.message.MessageBadgeStore;
import com.welreza.huahuo.function.message.bean.MomentInterActionBean;
import com.welreza.huahuo.function.message.view.VoiceReplyView;
import com.welreza.huahuo.function.publish.upload.MomentPublisher;
import com.welreza.huahuo.function.square.bean.Comment;
import com.welreza.huahuo.function.square.bean.CommentInfo;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.media.MediaListener;
import com.renrerel.devkit.media.core.AudioController;

/**
 * 动态互动消息: two tabs, the comments and replies (MomentInterActionFragment) and the likes received
 * (ApprovalFragment); the voice reply bar the comments tab opens (held, it records; released, the voice
 * goes out as a reply to that comment, as the moment detail's voice comments do), and the one player of
 * the comments' voice snippets. Opening it clears the interactions' unread count.
 */
public class MomentInterActionActivity extends SystemBarTintActivity {
    /**
     * Static and owned by the most recently created instance. When it is null, playAudio and
     * pauseAudio do nothing.
     */
    private static VoicePlayer player;
    private View voiceReplyView;
    private VoiceReplyView replyBar;
    private RecordDialog voiceRecorder;
    private TextView[] tabViews;

    /** Plays url, stopping whatever played before; listener hears this playback. */
    public static void playAudio(String url, MediaListener listener) {
        if (player != null) player.play(url, listener);
    }

    public static void pauseAudio() {
        if (player != null) player.pause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_interaction);
        voiceReplyView = findViewById(R.id.ll_voice_reply);
        replyBar = findViewById(R.id.voice_reply_view);
        player = new VoicePlayer(this);
        // Opening the screen counts as reading: the stored interaction count drops to zero, so the
        // message list's header shows its bare label on the next redraw.
        MessageBadgeStore.getInstance().clearInteractUnread();
        voiceRecorder = new RecordDialog(this, (ViewGroup) findViewById(android.R.id.content));
        voiceRecorder.setSliceDuration(3000);
        voiceRecorder.setMaxDuration(20000);
        voiceRecorder.addListener(new RecordDialog.RecordDialogListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(int error) {
                // Error code 4 gets the too-short hint filled with 3; any other code gets the
                // message that AudioRecorder maps it to.
                ToastUtils.showToast(4 == error ? String.format(getString(R.string.record_short_hint), 3)
                        : getString(AudioRecorder.getErrorMessageRes(error)));
            }

            @Override
            public void onComplete(String pcmFile, String audioFile, long duration) {
                sendVoiceReply(pcmFile, audioFile, duration);
            }
        });
        // The flip touch hands the press over to the recorder, together with the x where the press
        // began, and from then on dispatchTouchEvent routes events to it.
        replyBar.setOnFlipTouchEvent(x -> {
            voiceRecorder.setTouching(true);
            voiceRecorder.setTouchStartX(x);
        });
        tabViews = new TextView[]{(TextView) findViewById(R.id.tv_tab_interaction), (TextView) findViewById(R.id.tv_tab_liked)};
        for (int i = 0; i < tabViews.length; i++) {
            final int index = i;
            tabViews[i].setOnClickListener(v -> selectTab(index));
        }
        // The comments tab is the one shown first.
        selectTab(0);
    }

    /** Shows tab index (0 comments, 1 likes), creating its fragment the first time. */
    private void selectTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < tabViews.length; i++) {
            // Fragments are looked up by tag instead of being kept in fields, so fragments that
            // the FragmentManager restored are found and reused.
            Fragment f = fm.findFragmentByTag("tab" + i);
            if (i == index && f == null) {
                transaction.add(R.id.fl_interaction_container,
                        i == 0 ? MomentInterActionFragment.newInstance(0) : ApprovalFragment.newInstance(), "tab" + i);
            } else if (f != null) {
                if (i == index) transaction.show(f);
                else transaction.hide(f);
            }
            tabViews[i].setSelected(i == index);
            tabViews[i].setTextColor(getResources().getColor(i == index ? R.color.tab_selected : R.color.tab_unselected));
        }
        // commitAllowingStateLoss does not throw if the state was already saved; a tab switch
        // committed after that point is simply not kept in the saved state.
        transaction.commitAllowingStateLoss();
        // The voice reply bar belongs to the comments tab, so switching to likes closes it.
        if (index != 0) hideAllInputs();
    }

    public View getVoiceReplyView() {
        return voiceReplyView;
    }

    public void hideAllInputs() {
        voiceReplyView.setVisibility(View.GONE);
    }

    /** Posts the recording as a voice reply to the comment the bar was opened for, then resets the bar. */
    private void sendVoiceReply(String pcmFile, String audioFile, long duration) {
        // If there is no comments fragment, or no comment was picked for reply, the recording is
        // dropped.
        MomentInterActionFragment fragment = (MomentInterActionFragment) getSupportFragmentManager().findFragmentByTag("tab0");
        MomentInterActionBean bean = fragment == null ? null : fragment.getCurrentBean();
        if (bean == null) return;
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        // The reply's sender is built from the signed-in account's nickname, uid, avatar and
        // gender.
        UserInfo fromUserInfo = new UserInfo();
        fromUserInfo.setNickName(accountInfo.getNickName());
        fromUserInfo.setUid(accountInfo.getUid());
        fromUserInfo.setAvatarSrc(accountInfo.getAvatarSrc());
        fromUserInfo.setGender(accountInfo.getGender());
        CommentInfo commentInfo = new CommentInfo();
        commentInfo.setVoiceSrc(audioFile);
        commentInfo.setVoicePcmSrc(pcmFile);
        commentInfo.setVoiceDuration((int) duration);
        Comment toComment = bean.getComment();
        // The reply is addressed to the sender of the comment it answers and keeps that comment as
        // its parent. Its time text is the just-now string.
        Comment reply = new Comment(bean.getMoment().getMomentId(), fromUserInfo, toComment.getFromUserInfo(), commentInfo,
                getString(R.string.just_now), toComment);
        reply.setCommentType(2);
        MomentPublisher.getInstance().publishComment(reply);
        // After publishing, both the fragment's reply icon and the answered comment's reply flag
        // are reset.
        fragment.resetReplyIcon();
        toComment.setToReply(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The press is over on up or cancel; while recording, every touch goes to the recorder.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) replyBar.resetHint();
        if (voiceRecorder.isTouching()) {
            voiceRecorder.handleTouch(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground.
        pauseAudio();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        voiceRecorder.onDestroy();
        // A newer instance may already have replaced the static player, so only a player built for
        // this instance is released and cleared.
        if (player != null && player.getContext() == this) {
            player.reset();
            player = null;
        }
    }

    private static class VoicePlayer extends AudioController {
        VoicePlayer(Context context) {
            super(context);
        }

        void play(String url, MediaListener listener) {
            // The listener is swapped only after reset, so the earlier playback's listener is
            // detached before the new URL is set up.
            reset();
            mMediaListener = listener;
            setUp(url);
            start();
        }
    }
}
