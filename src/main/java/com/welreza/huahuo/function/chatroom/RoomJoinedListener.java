/*
 * Callback that ChatRoomEventHub notifies when its room request succeeds.
 */
package com.welreza.huahuo.function.chatroom;

public interface RoomJoinedListener {
    void onJoined();
}
