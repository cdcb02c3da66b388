/*
 * Shows a prompt inside the chat room's root layout that invites the viewer to follow the room
 * owner. The constructor inflates the prompt and adds it at the bottom of the fragment's root.
 * scheduleAutoHide posts a single check two minutes later, and that check fades the prompt in only
 * when seat 0 has a user who is not the current account and whose microphone reports isFollowing
 * as 0. The close button hides the prompt at once. The follow button also hides it and sends a
 * follow request; on success the fragment updates the follow state and a "followed" label flashes
 * for about three seconds.
 */
package com.welreza.huahuo.function.chatroom.follow;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.bean.RoomHeartBean;
import com.welreza.huahuo.function.message.request.FollowUserRequest;
import com.welreza.huahuo.function.room.bean.Microphone;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import org.json.JSONObject;

import java.util.List;

public class FollowOwnerPopup implements View.OnClickListener {

    private Context context;
    private ChatRoomFragment chatRoomFragment;
    private View popupView;
    private RelativeLayout followRoot;
    private ImageView closeButton;
    private LinearLayout followLayout;
    private TextView followedText;

    public FollowOwnerPopup(ChatRoomFragment chatRoomFragment) {
        this.chatRoomFragment = chatRoomFragment;
        context = chatRoomFragment.getContext();
        ViewGroup rootView = chatRoomFragment.getRootLayout();
        // Inflating against the root without attaching gives the view layout params of the root's
        // type; these are cast to FrameLayout params so the gravity can be set before addView.
        popupView = LayoutInflater.from(context).inflate(R.layout.popupwindow_follow_owner, rootView, false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) popupView.getLayoutParams();
        params.gravity = Gravity.BOTTOM;
        rootView.addView(popupView);
        bindViews();
    }

    private void bindViews() {
        followRoot = (RelativeLayout) popupView.findViewById(R.id.rlFollowOwner);
        closeButton = (ImageView) popupView.findViewById(R.id.ivClose);
        followLayout = (LinearLayout) popupView.findViewById(R.id.llFollow);
        followedText = (TextView) popupView.findViewById(R.id.tvFollowed);
        closeButton.setOnClickListener(this);
        followLayout.setOnClickListener(this);
    }

    public void scheduleAutoHide() {
        // Posts one check after 1000 * 60 * 2 = 120000 ms; it may show the prompt and does not
        // hide it. Each call posts a further check.
        popupView.postDelayed(this::onAutoHideTimeout, 1000 * 60 * 2);
    }

    private void onAutoHideTimeout() {
        showIfNotFollowed();
    }

    private void showIfNotFollowed() {
        Microphone microphone = findOwnerMicrophone();
        UserInfo userInfo = microphone != null ? microphone.getUser() : null;

        // All four conditions must hold: there is a seat-0 microphone, it has a user, that user's
        // uid differs from the logged-in uid, and isFollowing is 0.
        boolean valid = (microphone != null &&
                userInfo != null &&
                !userInfo.getUid().equals(AccountManager.getInstance().getAccountInfo().getUid()) &&
                microphone.getIsFollowing() == 0);
        if (valid) {
            showPopup();
        }
    }

    /**
     * Returns the first microphone whose seat number is 0, or null when there is no heart bean or
     * no seat 0.
     */
    private Microphone findOwnerMicrophone() {
        RoomHeartBean heartBean = chatRoomFragment.getRoomHeartBean();
        if (heartBean == null) {
            return null;
        }
        List<Microphone> microphones = heartBean.getRoom().getMicrophones();
        Microphone microphone = null;
        for (Microphone mic: microphones) {
            if (mic.getNum() == 0) {
                microphone = mic;
                break;
            }
        }
        return microphone;
    }

    private void showPopup() {
        // Made visible before the alpha animation starts so the fade from 0 to 1 can be seen.
        followRoot.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(followRoot, "alpha", 0f, 1f);
        animator.start();
    }

    private void hidePopup() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(followRoot, "alpha", 1f, 0f);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Set to GONE only after the fade ends, so the fade-out can be seen first.
                followRoot.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Timeline: the label becomes visible, fades from 0 to 1, stays for 3000 ms after the fade-in
     * ends, then fades to 0 and is set to GONE.
     */
    private void flashFollowedText() {
        followedText.setVisibility(View.VISIBLE);
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(followedText, "alpha", 1f, 0f);
        fadeOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                followedText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(followedText, "alpha", 0f, 1f);
        fadeInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                followedText.postDelayed(() -> fadeOutAnimator.start(), 3000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        fadeInAnimator.start();
    }

    private void followOwner() {
        final Microphone microphone = findOwnerMicrophone();
        final UserInfo userInfo = microphone.getUser();
        if (userInfo == null) {
            return;
        }
        FollowUserRequest request = new FollowUserRequest(new ResultListener<JSONObject>() {

            @Override
            public void result(JSONObject jsonObject) {
                onFollowSucceeded(jsonObject);
            }

            // Updates the fragment with the followed owner's microphone, fades the prompt out and
            // flashes the confirmation label.
            public void onFollowSucceeded(JSONObject jsonObject) {
                chatRoomFragment.updateFollowState(microphone, true);
                hidePopup();
                flashFollowedText();
            }

            @Override
            public void fail(ResultCode resultCode) {

            }
        }, userInfo.getUid(), "0");
        Task.create(this).after(request).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                // Closing hides the prompt at once, with no animation, by zeroing alpha and
                // setting it to GONE.
                followRoot.setAlpha(0);
                followRoot.setVisibility(View.GONE);
                break;
            case R.id.llFollow:
                followRoot.setAlpha(0);
                followRoot.setVisibility(View.GONE);
                // The prompt is hidden before the request is sent, so it stays hidden whether the
                // follow succeeds or fails.
                followOwner();
                break;
        }
    }
}
