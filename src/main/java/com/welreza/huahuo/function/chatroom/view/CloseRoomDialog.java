/*
 * Full-width dialog shown when a chat room closes, showing the room's microphone user with a
 * follow button and a row of other rooms fetched for a uid. showRoomClosed is the entry point: it
 * wires the click listeners, fills the user views through bindUser, then calls show, which sizes
 * the window to the display width. bindUser registers a heartbeat listener on ChatRoomManager
 * whose callback closes only the dialog. The close button goes through dismiss, which also removes
 * that listener and finishes ChatRoomActivity. The follow and room-list requests run as Task jobs
 * whose callbacks update the views.
 */
package com.welreza.huahuo.function.chatroom.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.ActivityStack;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.chatroom.ChatRoomActivity;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.chatroom.bean.OthersRoomList;
import com.welreza.huahuo.function.chatroom.request.OthersRoomListRequest;
import com.welreza.huahuo.function.message.request.FollowUserRequest;
import com.welreza.huahuo.function.room.bean.Microphone;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.ImageUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

/**
 * 房间关闭dialog
 */

public class CloseRoomDialog extends Dialog implements View.OnClickListener {
    private LinearLayout roomContainer;
    private CircleImageView avatarView;
    private TextView attendButton, nicknameText, closedHint;
    private ImageView genderIcon, closeButton;
    private Activity activity;
    /**
     * Any heartbeat bean closes the dialog through dismissIfAlive; the bean itself is never read.
     */
    private ChatRoomManager.HeartBeatListener heartBeatListener = bean -> dismissIfAlive();

    /**
     * The Activity is kept so show can read its display size and enterRoom can pass it to
     * ChatRoomManager.
     */
    public CloseRoomDialog(Activity activity) {
        super(activity, R.style.DialogFullScreen);
        this.activity = activity;
        setContentView(R.layout.dialog_close_room);
        closeButton = findViewById(R.id.btn_close);
        avatarView = findViewById(R.id.avatar);
        roomContainer = findViewById(R.id.ll_room_container);
        attendButton = findViewById(R.id.tv_attend);
        nicknameText = findViewById(R.id.tv_nickname);
        genderIcon = findViewById(R.id.iv_gender);
        closedHint = findViewById(R.id.tvRoomClosed);
    }

    /**
     * A null microphone, or one without a user, returns before anything is wired or shown, so the
     * dialog stays hidden. Empty tips keep the layout's default hint text, and an empty uid skips
     * the other-rooms request in bindUser.
     */
    public void showRoomClosed(Microphone microphone, String uid, String tips) {
        Logger.log("RoomCloseDialog", "show");
        if (microphone == null || microphone.getUser() == null) {
            return;
        }
        if (!TextUtils.isEmpty(tips)) {
            closedHint.setText(tips);
        }
        closeButton.setOnClickListener(this);
        // The lambda captures this microphone, so each call replaces the follow target with the
        // latest one.
        attendButton.setOnClickListener(v -> onAttendClicked(microphone, v));
        bindUser(microphone, microphone.getUser(), uid);
        show();
    }

    private void onAttendClicked(Microphone microphone, View v) {
        followUser(microphone);
    }

    @Override
    public void show() {
        // instanceof is false for a null activity, so show does nothing in that case.
        if (activity instanceof Activity) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            Point point = new Point();
            display.getSize(point);
            // Only the width is set, from the display size in pixels. For example, on a
            // 1080-pixel-wide display lp.width becomes 1080, while the height stays as the style
            // defines it.
            lp.width = point.x; // 设置窗口宽度为充满全屏
            getWindow().setAttributes(lp);
            super.show();
        }
    }

    private void bindUser(Microphone microphone, UserInfo userInfo, String uid) {
        AsyncImageLoader.getInstance().displayImage(userInfo.getAvatarSrc(), avatarView);
        nicknameText.setText(userInfo.getNickName());
        genderIcon.setImageResource(ImageUtils.getBgDrawable(userInfo.getGender()));
        // An isFollowing of 1 disables the follow button at once; any other value leaves it
        // enabled for onAttendClicked.
        if (microphone.getIsFollowing() == 1) {
            markFollowed();
        }
        if (!TextUtils.isEmpty(uid)) {
            loadOthersRooms(uid);
        }
        // One listener per dialog: a later bindUser takes it out before adding it again, and dismiss
        // removes it. dismissIfAlive calls super.dismiss, so this path skips finishing
        // ChatRoomActivity and keeps the listener, as it runs while the manager walks its list.
        ChatRoomManager.getInstance().removeListener(heartBeatListener, true);
        ChatRoomManager.getInstance().addListener(heartBeatListener);
    }

    /**
     * Skips closing when the activity is null or finishing.
     */
    private void dismissIfAlive() {
        if (activity != null && !activity.isFinishing()) super.dismiss();
    }

    /**
     * Runs for the close button. The window closes first, then heartbeat callbacks stop, then the
     * chat room activity is finished by class name.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        ChatRoomManager.getInstance().removeListener(heartBeatListener, true);
        ActivityStack.getInstance().finishActivity(ChatRoomActivity.class.getName());
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener; the follow button and room
        // avatars use lambdas.
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
        }

    }

    /**
     * 获取房间展示信息
     *
     * @param uid
     */
    private void loadOthersRooms(String uid) {
        // The request runs asynchronously, and a failure is ignored, leaving the room container as
        // the layout set it.
        Task.create(getContext())
                .after(new OthersRoomListRequest(new ResultListener<OthersRoomList>() {
                    @Override
                    public void result(OthersRoomList data) {
                        handleRooms(data);
                    }

                    @Override
                    public void fail(ResultCode rc) {
                    }

                    public void handleRooms(OthersRoomList data) {
                        populateRooms(data);
                    }

                }, uid)).execute();
    }

    private void followUser(Microphone microphone) {
        // The target uid comes from the microphone user that showRoomClosed checked for null. On
        // failure the server message is toasted and the button is re-enabled; on success
        // markFollowed disables it.
        Task.create(getContext())
                .after(new FollowUserRequest(new ResultListener<JSONObject>() {
                    @Override
                    public void result(JSONObject data) {
                        handleFollow(data);
                    }

                    @Override
                    public void fail(ResultCode rc) {
                        ToastUtils.show(rc.getMsg());
                        attendButton.setEnabled(true);
                    }

                    public void handleFollow(JSONObject data) {
                        markFollowed();
                    }

                }, microphone.getUser().getUid(), "0")).execute();
    }

    /**
     * The disabled state, followed text and followed background together mark the user as already
     * followed, so the button cannot be tapped again.
     */
    private void markFollowed() {
        attendButton.setEnabled(false);
        attendButton.setText(getContext().getResources().getString(R.string.has_focused));
        attendButton.setBackground(getContext().getResources().getDrawable(R.drawable.bg_leader_attended));
    }

    /**
     * 填充房间信息
     *
     * @param othersRooms
     */
    private void populateRooms(OthersRoomList othersRooms) {
        // A null result, null rooms or an empty list leaves the container unchanged. Otherwise old
        // children are removed first, so a second response does not duplicate avatars.
        if (othersRooms != null && othersRooms.getRooms() != null && othersRooms.getRooms().size() > 0) {
            roomContainer.setVisibility(View.VISIBLE);
            roomContainer.removeAllViews();
            for (OthersRoomList.Detail room : othersRooms.getRooms()) {
                View anchorView = LayoutInflater.from(getContext()).inflate(R.layout.item_online_room_close_dialog, null);
                // Each item gets a 40dp width with weight 1, so the container's spare space is
                // shared evenly among the items.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(40f), LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                anchorView.setLayoutParams(params);
                CircleImageView image = anchorView.findViewById(R.id.avatar);
                image.setOnClickListener(v -> onRoomClicked(room, v));
                AsyncImageLoader.getInstance().displayImage(room.getAvatarSrc(), image);
                roomContainer.addView(anchorView);
            }
        }
    }

    private void onRoomClicked(OthersRoomList.Detail othersRooms, View v) {
        enterRoom(othersRooms.getRoomId());
    }

    /**
     * Hands the stored activity and the room id to ChatRoomManager, with 0L as the third argument.
     * This method does not dismiss the dialog itself.
     */
    private void enterRoom(long rid){
        ChatRoomManager.getInstance().enterRoom(activity,rid,0L);
    }

}
