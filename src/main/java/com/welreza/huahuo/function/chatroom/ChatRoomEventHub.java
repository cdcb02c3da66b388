/*
 * Process-wide singleton that relays chat room events to whichever listener was last registered
 * for each kind: room-joined notices, "at" requests for a user id, and list item clicks. Each
 * relay does nothing while its listener is null. joinRoom sends a QuitRoomRequest for the given
 * room and play ids, fires onJoined on success and shows the error message as a toast on failure.
 * reset drops all three listeners.
 */
package com.welreza.huahuo.function.chatroom;

import android.content.Context;
import android.view.View;

import com.welreza.huahuo.function.chatroom.request.QuitRoomRequest;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import org.json.JSONObject;

public class ChatRoomEventHub implements RoomJoinedListener {

    private AtListener chatRoomManager;

    public interface AtListener {
        void addAt(String uid);
    }

    private RoomJoinedListener listener;

    /**
     * The holder class is only loaded on the first call, so the single instance is created lazily
     * and once, as Java class initialization guarantees.
     */
    public static ChatRoomEventHub getInstance() {
        return InstanceHolder.instance;
    }

    public void setListener(RoomJoinedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onJoined() {
        if (listener != null) {
            listener.onJoined();
        }

    }

    public void joinRoom(Context context, String playId, String roomId) {

        // The request takes roomId before playId, the reverse of this method's own parameter
        // order.
        QuitRoomRequest request = new QuitRoomRequest(new ResultListener<JSONObject>() {
            @Override
            public void result(JSONObject result) {
                handleJoined(result);
            }

            @Override
            public void fail(ResultCode error) {
                ToastUtils.show(error.getMsg());
            }

            private void handleJoined(JSONObject jsonResp) {
                onJoined();
            }
        }, roomId, playId);

        Task.create(context).after(request).execute();
    }

    private static class InstanceHolder {
        private static ChatRoomEventHub instance = new ChatRoomEventHub();
    }

    public void setManager(AtListener manager) {
        this.chatRoomManager = manager;
    }

    public void addAt(String uid) {
        if (chatRoomManager != null) {
            chatRoomManager.addAt(uid);
        }
    }


    public void setItemListener(ItemClickListener listener) {
        this.itemListener = listener;
    }

    public void onItemClick(View view, int position) {
        if (itemListener != null) {
            itemListener.onItemClick(view, position);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private ItemClickListener itemListener;


    /**
     * After reset, every event is dropped until new listeners are set.
     */
    public void reset(){
        listener = null;
        chatRoomManager = null;
        itemListener = null;
    }


}
