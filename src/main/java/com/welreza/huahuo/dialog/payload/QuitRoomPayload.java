/*
 * Holds a room id, a play id and optional tips, set only through its constructors and read through
 * getters.
 */
package com.welreza.huahuo.dialog.payload;

import com.welreza.huahuo.dialog.DialogPayload;

/**
 * Data of the quit_room dialog. Without tips the dialog shows its default text.
 */
public class QuitRoomPayload extends DialogPayload {

    private String roomId;
    private String playId;
    private String tips;

    public QuitRoomPayload(String roomId, String playId) {
        this.roomId = roomId;
        this.playId = playId;
    }

    public QuitRoomPayload(String roomId, String playId, String tips) {
        // Chains to the two-argument constructor so both ids are set the same way.
        this(roomId, playId);
        this.tips = tips;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getPlayId() {
        return playId;
    }

    public String getTips() {
        return tips;
    }
}
