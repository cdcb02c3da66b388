/*
 * Callback contract that delivers PK status changes, blue and red score updates, and loaded team
 * lists.
 */
package com.welreza.huahuo.function.chatroom.pk;

import com.welreza.huahuo.function.chatroom.pk.bean.TeamInfo;

import java.util.List;

public interface PkListener {
    void onStatusChanged(int status);
    void onScoreChanged(int blueScore, int redScore);
    void onTeamsLoaded(List<TeamInfo> teams);
}
