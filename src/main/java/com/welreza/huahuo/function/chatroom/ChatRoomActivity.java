/*
 * Hosts one chat room. The RoomHeartBean from the launching intent builds a ChatRoomFragment in
 * fl_container, while a Task runs FaceUnityInitTask in parallel and sets initDone when it
 * completes. A new intent for the room that ChatRoomManager already holds keeps the current
 * fragment; any other room replaces it. The back key first closes the input panel and then lets
 * ChatRoomManager handle a quit while on the mic. A room closure goes through onRoomQuit, which
 * tears the room down at once but waits until the activity is resumed before showing the toast or
 * the dialog, using the paused and pendingKick flags.
 */
package com.welreza.huahuo.function.chatroom;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.chatroom.bean.RoomHeartBean;
import com.welreza.huahuo.function.chatroom.view.CloseRoomDialog;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.schedule.CompletedListener;
import com.renrerel.devkit.schedule.ScheduleRunnable;
import com.renrerel.devkit.schedule.Task;

/**
 * 聊天室 Activity
 */
public class ChatRoomActivity extends SystemBarTintActivity {

    private static final String CLASS_NAME = "com.welreza.huahuo.function.chatroom.ChatRoomActivity";

    private ChatRoomFragment chatRoomFragment;
    private RoomHeartBean roomBean;
    /**
     * Set only by the init task's completion callback; if the task fails it stays false.
     */
    private boolean initDone;

    private boolean paused;
    /**
     * Set by every onRoomQuit call. While it is true, onResume replays the quit; only the
     * non-owner dialog path clears it.
     */
    private boolean pendingKick;

    /**
     * Created lazily and reused, and the isShowing check stops a second closed-room dialog from
     * being stacked on the first.
     */
    private CloseRoomDialog microphoneDialog;

    /**
     * The bean goes in as a Serializable extra under "bean", the key that showRoomFragment reads
     * back.
     */
    public static void start(Context context, RoomHeartBean bean) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("bean", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.activity_chat_room);

        // The fragment is shown without waiting for this task, so isInitialized can still be false
        // after onCreate returns.
        Task.create(this).after(new FaceUnityInitTask())
                .setCompletedListener(new CompletedListener() {
                    @Override
                    public void taskCompleted(ScheduleRunnable task) {
                        initDone = true;
                    }

                    @Override
                    public void onFail(ScheduleRunnable task) {

                    }
                }).execute();
        showRoomFragment();
    }

    private void showRoomFragment() {
        roomBean = (RoomHeartBean) getIntent().getSerializableExtra("bean");
        if (roomBean != null) {
            // Skips the rebuild when a fragment exists and the manager's current heart bean has
            // the same room id as the intent's bean, for example when the room that is already
            // open is launched again.
            if (chatRoomFragment != null &&
                    ChatRoomManager.getInstance().getHeartBean() != null &&
                    ChatRoomManager.getInstance().getHeartBean().getRoom().getRoomId()
                            .equals(roomBean.getRoom().getRoomId())) {
                return;
            }
            chatRoomFragment = ChatRoomFragment.newInstance(roomBean);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, chatRoomFragment)
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Replays a quit that arrived while the activity was paused. The original kick text is not
        // stored, so the replay passes null.
        if (pendingKick) {
            onRoomQuit(null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that showRoomFragment reads the new bean instead of the one from the first
        // launch.
        setIntent(intent);
        showRoomFragment();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Returning false without calling super keeps the activity open while the input
                // panel closes or ChatRoomManager handles the on-mic quit.
                if (chatRoomFragment != null
                        && chatRoomFragment.isInputFocused()) {
                    chatRoomFragment.hideInputPanel();
                    return false;
                }
                if (ChatRoomManager.getInstance().quitIfOnMic(ChatRoomActivity.this)) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Teardown (listener removal and releaseRoom) runs before the paused check, so the room is
     * released even in the background. Once resumed, an owner gets a toast and the activity
     * finishes; anyone else gets the closed-room dialog with the first microphone and the kick
     * text.
     */
    public void onRoomQuit(String kick) {
        if (chatRoomFragment != null && chatRoomFragment.isInputFocused()) {
            chatRoomFragment.hideInputPanel();
        }
        pendingKick = true;
        ChatRoomManager.getInstance().removeListener(null, false);
        if (chatRoomFragment != null) {
            chatRoomFragment.releaseRoom();
        }
        // 回到前台后直接退出房间
        if (paused) {
            return;
        }
        if (roomBean == null) {
            return;
        }
        if (roomBean.isOwner()) {
            ToastUtils.show(R.string.room_closed);
            finish();
        } else {
            if (microphoneDialog == null) {
                microphoneDialog = new CloseRoomDialog(this);
            }
            if (!microphoneDialog.isShowing()) {
                // Reads entry 0, so this path expects the room's microphone list to hold at least
                // one item.
                microphoneDialog.showRoomClosed(roomBean.getRoom().getMicrophones().get(0),
                    roomBean.getRoom().getRoomId(), kick);
                if (chatRoomFragment != null) {
                    chatRoomFragment.showRoomDialog();
                }
            }
            pendingKick = false;
        }
    }

    /**
     * Authorized users and users on the mic go through onRoomQuit with the room_be_quit text;
     * anyone else simply finishes. The method expects chatRoomFragment and the account info to be
     * set already.
     */
    public void checkAndQuit() {
        if (chatRoomFragment.isRoomAuthorized()
            || ChatRoomManager.getInstance().isUserOnMic(AccountManager.getInstance().getAccountInfo().getUid())) {
            onRoomQuit(getResources().getString(R.string.room_be_quit));
        } else {
            finish();
        }
    }

    public boolean isInitialized() {
        return initDone;
    }

    /**
     * Its one step calls com.faceunity.a_2.a with the application context, and its cancel hook is
     * empty.
     */
    public class FaceUnityInitTask extends ScheduleRunnable {
        @Override
        protected void scheduleRun() throws Exception {
            com.faceunity.a_2.a(MyApplication.getAppContext());
        }

        @Override
        public void cancel() {

        }
    }
}
